/*
 * Records a rank for each user and sentence group in the table userSentenceRankDB, through a
 * lazily created singleton that shares the DatabaseHelper. Rows are added with addSenteceRank,
 * looked up either without a filter or by userId and groupId, and have their rank changed with
 * updateUserSentenceRank. Each call opens and closes its own database connection. The add, find
 * and update methods log and swallow exceptions, while delete and deleteAll let them reach the
 * caller.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.UserSentenceGroupRankData;
import com.jalrodex.ieltstone.tools.Logger;

public class UserSenteceRankDao {
	private final String TAG = "UserSenteceRankDao";
	private String table;
	private DatabaseHelper helper;
	private static volatile UserSenteceRankDao instance = null;

	private UserSenteceRankDao() {
		helper = DatabaseHelper.getInstance();
		table = "userSentenceRankDB";
	}

	public static UserSenteceRankDao getInstance() {
		if (instance == null) {
			synchronized (UserSenteceRankDao.class) {
				if (instance == null) {
					instance = new UserSenteceRankDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails or throws.
	 */
	public long addSenteceRank(UserSentenceGroupRankData data) {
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
	 * Scans the whole table with no filter and overwrites the same object for each row, so the
	 * result reflects the last row returned. An empty table yields a default object.
	 */
	public UserSentenceGroupRankData findUserSentecenRank() {
		UserSentenceGroupRankData data = new UserSentenceGroupRankData();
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
			Logger.v(TAG, "findUserSentecenRank e =" + e.toString());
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

	/**
	 * Queries only the rank column. The userId and groupId in the result are taken from the
	 * arguments rather than the row, and are set only when a row matches.
	 */
	public UserSentenceGroupRankData findUserSentenceRank(String userId,
			String groupId) {
		UserSentenceGroupRankData data = new UserSentenceGroupRankData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[]{"rank"}, "userId = ? and groupId = ?", new String[]{userId,groupId}, null, null, null);
			while (cursor.moveToNext()) {
				data.setUserId(userId);
				// groupId arrives as text and is parsed for the result. For example, "12" gives
				// 12, while null or the literal "null" gives 0. A non-numeric value throws
				// NumberFormatException, which the catch logs, leaving groupId and rank unset even
				// though userId was already filled in.
				int id = 0;
				if(groupId!=null&&!groupId.equals("null")){
					id = Integer.parseInt(groupId);
				}
				data.setGroupId(id);
				data.setRank(cursor.getInt(0));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserSentenceRank e =" + e.toString());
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
	
	/**
	 * Sets rank on every row that matches both userId and groupId. No row is created when none
	 * matches, and the affected count is discarded.
	 */
	public void updateUserSentenceRank(int rank,String userId,String groupId){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("rank",rank);
			db.update(table, values,"userId = ? and groupId = ?", new String[]{userId,groupId});
		} catch (Exception e) {
			Logger.v(TAG, "updateUserSentenceRank  e = " + e.toString());
		}finally{
			if (db != null) {
				db.close();
			}
		}
	}
}
