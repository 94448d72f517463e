/*
 * Writes home-page ranking entries (name, avatar, listen count and rank) to the topRankList table
 * and removes them by id or all at once. One instance from getInstance holds the shared
 * DatabaseHelper, and each method opens and closes its own handle. No method here reads the rows
 * back.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.TopListenRankData;
import com.jalrodex.ieltstone.tools.Logger;

/**
 * 首页排行榜数据表操作类
 * 
 */
public class TopRankListDao {

	private final String TAG = "TopRankListDao";

	private DatabaseHelper helper = null;

	private static volatile TopRankListDao instance = null;

	private String table = null;

	private TopRankListDao() {
		this.helper = DatabaseHelper.getInstance();
		this.table = "topRankList";
	}

	public static TopRankListDao getInstance() {
		if (instance == null) {
			synchronized (TopRankListDao.class) {
				if (instance == null) {
					instance = new TopRankListDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加数据
	 * 
	 * @param data
	 */
	public long addRankList(TopListenRankData data) {
		SQLiteDatabase db = null;
		// -1 is returned when insert fails. Exceptions are logged, and a throw
		// also yields -1.
		long result = -1;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", data.getName());
			values.put("avatar", data.getAvatar());
			values.put("listenCount", data.getListenCount());
			values.put("ranking", data.getRanking());
			result = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addRankList failed: " + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 删除指定id的排名数据
	 * 
	 * @param id
	 * @return
	 */
	public int delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the number of rows removed, 0 when no row has that id. Unlike addRankList, a
		// database error here propagates to the caller.
		int result = db.delete(table, "id=?", new String[] { id });
		db.close();
		Logger.v(TAG, "result = " + result);
		return result;
	}

	/**
	 * 删除所有榜单数据
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row, since there is no WHERE clause. The table name is the fixed value set
		// in the constructor.
		db.execSQL("delete from " + table);
		db.close();
	}

}
