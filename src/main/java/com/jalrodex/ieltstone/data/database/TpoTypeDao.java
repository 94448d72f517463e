/*
 * Saves and loads the book category list in the tpotypeDB table, where each row holds id, name,
 * typeCode and typeName. addTpoTypeList writes a whole list in one call, and findTpoTypeList
 * returns every stored row as TpoType objects. delete and deleteAll remove rows. A single instance
 * from getInstance holds the shared DatabaseHelper, and every method closes the handle it opens.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.TpoType;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

/**
 * 剧本分类数据库表操作类
 *
 */
public class TpoTypeDao {

	private final String TAG = "TpoTypeDao";

	private DatabaseHelper helper = null;

	private ArrayList<String> listTpoData = null;

	private static volatile TpoTypeDao instance = null;

	private String table = null;

	private TpoTypeDao() {
		this.helper = DatabaseHelper.getInstance();
		this.table = "tpotypeDB";
	}

	public static TpoTypeDao getInstance() {
		if (instance == null) {
			synchronized (TpoTypeDao.class) {
				if (instance == null) {
					instance = new TpoTypeDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 新增剧本分类到数据库
	 *
	 * @param classList
	 * @return
	 */
	public long addTpoTypeList(ArrayList<TpoType> classList) {
		long result = -1;
		SQLiteDatabase db = null;
		// One ContentValues is reused for every item. Each put replaces the same four keys, so
		// each insert carries only the current item's fields.
		ContentValues values = new ContentValues();
		try {
			db = helper.getWritableDatabase();
			// No transaction wraps the loop. If the third insert throws, the first two rows stay
			// stored and the loop stops. result is the last value db.insert returned, or -1 if the
			// list is empty or the first insert throws.
			for (int index = 0; index < classList.size(); index++) {
				values.put("id", classList.get(index).getId());
				values.put("name", classList.get(index).getName());
				values.put("typeCode", classList.get(index).getTypeCode());
				values.put("typeName", classList.get(index).getTypeName());
				result = db.insert(table, null, values);
			}
		} catch (Exception e) {
			Logger.v(TAG, "addTpoTypeList e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 删除指定id剧本分类
	 *
	 * @param id
	 * @return
	 */
	public int delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(table, "id=?", new String[] { id });
		db.close();
		return result;
	}

	/**
	 * 删除所有剧本分类
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();

	}

	/**
	 * 查询所有剧本分类
	 *
	 * @return
	 */
	public ArrayList<TpoType> findTpoTypeList() {
		ArrayList<TpoType> classList = new ArrayList<TpoType>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[] { "id", "name", "typeCode", "typeName" }, null, null, null, null, null);
			// Builds one TpoType per row. An empty table or a failed query gives an empty list
			// rather than null.
			while (cursor.moveToNext()) {
				TpoType info = new TpoType();
				info.setId(cursor.getString(0));
				info.setName(cursor.getString(1));
				info.setTypeCode(cursor.getString(2));
				info.setTypeName(cursor.getString(3));
				classList.add(info);
			}
		} catch (Exception e) {
			Logger.v(TAG, "findTpoTypeList e = " + e.toString());
		} finally {
			// The cursor is closed before the database handle it was read from.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return classList;
	}

}
