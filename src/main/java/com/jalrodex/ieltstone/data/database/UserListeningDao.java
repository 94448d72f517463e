/*
 * Keeps per-user listening statistics in the table userListenDB behind a lazily created singleton
 * that shares the DatabaseHelper. addUserListen inserts a row, updateUserListen rewrites rows by
 * userId, and findUserListen reads them back. Each of these opens and closes its own database and
 * logs failures instead of throwing. The two delete methods have no try block, so their exceptions
 * reach the caller.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.tools.Logger;

public class UserListeningDao {
	private final String TAG = "UserListeningDao";
	private String table;
	private DatabaseHelper helper;
	private static volatile UserListeningDao instance = null;

	private UserListeningDao() {
		helper = DatabaseHelper.getInstance();
		table = "userListenDB";
	}

	public static UserListeningDao getInstance() {
		if (instance == null) {
			synchronized (UserListeningDao.class) {
				if (instance == null) {
					instance = new UserListeningDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or any step throws. In either failure
	 * case the exception is logged.
	 */
	public long addUserListen(UserListeningData data) {
		long result = -1;
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			db = helper.getWritableDatabase();
			values.put("userId", data.getUserId());
			values.put("todayListenCount", data.getTodayListenCount());
			values.put("date", data.getDate());
			values.put("ranking", data.getRanking());
			values.put("rating", data.getRating());
			values.put("totalListenCount", data.getTotalListenCount());

			result = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addUserListen e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Rewrites all five statistics columns on every row whose userId matches. userId serves only
	 * as the key and is not itself updated.
	 */
	public void updateUserListen(UserListeningData data) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("todayListenCount", data.getTodayListenCount());
			values.put("date", data.getDate());
			values.put("ranking", data.getRanking());
			values.put("rating", data.getRating());
			values.put("totalListenCount", data.getTotalListenCount());
			db.update(table, values, "userId = ?",
					new String[]{data.getUserId()});
		} catch (Exception e) {
			Logger.v(TAG, "updateUserListen  e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Deletes rows by their date column and returns the number removed. Unlike the insert, update
	 * and find methods, any exception here propagates to the caller.
	 */
	public int delete(String date) {
		int result = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		result = db.delete(table, "date=?", new String[]{date});
		db.close();
		return result;
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();
	}

	/**
	 * Looks up rows for userId and copies each into one object, so the last match wins. userId is
	 * set only inside the loop, so when nothing matches the caller gets an object with no userId
	 * and default counts, not null.
	 */
	public UserListeningData findUserListen(String userId) {
		UserListeningData data = new UserListeningData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[]{"todayListenCount", "date",
					"ranking", "rating", "totalListenCount"}, "userId = ?",
					new String[]{userId}, null, null, null);
			while (cursor.moveToNext()) {
				data.setUserId(userId);
				// Indices follow the five-column projection, with the two counts read as int and
				// the date, ranking and rating read as strings.
				data.setTodayListenCount(cursor.getInt(0));
				data.setDate(cursor.getString(1));
				data.setRanking(cursor.getString(2));
				data.setRating(cursor.getString(3));
				data.setTotalListenCount(cursor.getInt(4));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findDay e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
}
