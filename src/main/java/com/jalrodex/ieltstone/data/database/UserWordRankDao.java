/*
 * Records a rank for each user and word group in the table userWordRankDB, through a lazily
 * created singleton that shares the DatabaseHelper. addWordRank inserts rows, the two
 * findUserWordRank overloads read them back, and updateUserWordRank changes a rank in place. Each
 * call takes its own connection from the helper and closes it before returning. Insert, find and
 * update log exceptions and return defaults, while delete and deleteAll let exceptions propagate.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.UserWordGroupRankData;
import com.jalrodex.ieltstone.tools.Logger;

public class UserWordRankDao {
	private final String TAG = "UserWordRankDao";
	private String table;
	private DatabaseHelper helper;
	private static volatile UserWordRankDao instance = null;

	private UserWordRankDao() {
		helper = DatabaseHelper.getInstance();
		table = "userWordRankDB";
	}

	public static UserWordRankDao getInstance() {
		if (instance == null) {
			synchronized (UserWordRankDao.class) {
				if (instance == null) {
					instance = new UserWordRankDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or throws, with the exception logged.
	 */
	public long addWordRank(UserWordGroupRankData data) {
		long result = -1;
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			db = helper.getWritableDatabase();
			values.put("userId", data.getUserId());
			values.put("groupId", data.getGroupId());
			values.put("rank", data.getRank());

			result = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addWordRank e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Deletes rows matching the date argument and returns the count. There is no try block, so
	 * errors reach the caller.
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
	 * Reads all rows without a filter into a single object, so whichever row comes last decides
	 * the result. With no rows the caller gets a default object, never null.
	 */
	public UserWordGroupRankData findUserWordRank() {
		UserWordGroupRankData data = new UserWordGroupRankData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[]{"userId", "groupId", "rank"},
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				data.setUserId(cursor.getString(0));
				data.setGroupId(cursor.getInt(1));
				data.setRank(cursor.getInt(2));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserRankData e =" + e.toString());
		} finally {
			// The cursor is closed before the database that produced it.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return data;
	}

	/**
	 * Fetches just the rank for the userId and groupId pair. The returned ids come from the
	 * arguments, and all three fields stay at their defaults when no row matches.
	 */
	public UserWordGroupRankData findUserWordRank(String userId,
			String groupId) {
		UserWordGroupRankData data = new UserWordGroupRankData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[]{"rank"}, "userId = ? and groupId = ?", new String[]{userId,groupId}, null, null, null);
			while (cursor.moveToNext()) {
				data.setUserId(userId);
				// The groupId text is turned into an int: "7" becomes 7, and null or "null"
				// becomes 0. Text that is not a number throws NumberFormatException inside the
				// try, so only userId is filled before the catch logs it.
				int id = 0;
				if(groupId!=null&&!groupId.equals("null")){
					id = Integer.parseInt(groupId);
				}
				data.setGroupId(id);
				data.setRank(cursor.getInt(0));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserWordRank e =" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return data;
	}
	
	/**
	 * Updates rank on all rows keyed by both userId and groupId. It never inserts, so a missing
	 * pair is silently left absent.
	 */
	public void updateUserWordRank(int rank,String userId,String groupId){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rank",rank);
			db.update(table, values,"userId = ? and groupId = ?", new String[]{userId,groupId});
		} catch (Exception e) {
			Logger.v(TAG, "updateUserWordRank  e = " + e.toString());
		}finally{
			if (db != null) {
				db.close();
			}
		}
	}
}
