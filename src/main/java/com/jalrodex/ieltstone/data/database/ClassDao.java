/*
 * Singleton access to the classDB table, mapping its rows to ClassInfo objects. Reads return the
 * whole table or the row for one classId. Writes take a list and insert, update or delete one row
 * per entry, reusing the one handle opened for that call. Each method closes its handle in a
 * finally block and logs exceptions instead of throwing them, so on failure callers get an empty
 * list, an unfilled ClassInfo, −1 or a partly applied list.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程dao
 */
public class ClassDao {

	private static final String TAG = "ClassDao";
	/**
	 * Fixed table name for every query in this class.
	 */
	private String TABLE = "classDB";

	private DatabaseHelper helper;
	/**
	 * Created lazily. It needs no volatile because getInstanse is synchronized.
	 */
	private static ClassDao dao = null;

	private ClassDao() {
		helper = DatabaseHelper.getInstance();
	}

	/**
	 * The whole method is synchronized, so every call takes the class lock and at most one
	 * ClassDao is ever created.
	 */
	public synchronized static ClassDao getInstanse() {
		if (dao == null) {
			dao = new ClassDao();
		}
		return dao;
	}

	/**
	 * 获取课表
	 */
	public ArrayList<ClassInfo> getClassList(){
		ArrayList<ClassInfo> classList = new ArrayList<ClassInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// A null projection selects every column, so each field is found by name with
			// getColumnIndex rather than by a fixed position. If a named column is missing, its
			// index is −1 and the read throws. The exception is logged, and the rows collected so
			// far are returned.
			cursor = db.query(TABLE, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ClassInfo classInfo = new ClassInfo();
					int classId = cursor.getColumnIndex("classId");
					int className = cursor.getColumnIndex("className");
					int classDes = cursor.getColumnIndex("classDes");
					int classUserNum = cursor.getColumnIndex("classUserNum");
					int frequency = cursor.getColumnIndex("frequency");
					int isEleCted = cursor.getColumnIndex("iselect");

					classInfo.setClassId(cursor.getInt(classId));
					classInfo.setClassName(cursor.getString(className));
					classInfo.setClassDes(cursor.getString(classDes));
					classInfo.setClassUserNum(cursor.getInt(classUserNum));
					classInfo.setFrequency(cursor.getInt(frequency));
					classInfo.setIselect(cursor.getInt(isEleCted));
					classList.add(classInfo);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the class list from db failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return classList;
	}

	/**
	 * 根据ID获取课表
	 */
	public ClassInfo getClassInfo(int classId) {
		// Never returns null. With no row for classId the unfilled ClassInfo is returned, and with
		// several rows the last one read wins.
		ClassInfo info = new ClassInfo();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			StringBuffer sb = new StringBuffer();
			// The filter is built as text. For example, classId 5 gives classId= '5', which
			// compares the column with a quoted literal rather than a bound argument.
			sb.append("classId").append("= '").append(classId).append("'");
			cursor = db.query(TABLE, new String[] {"classId", "className",
							"classDes", "classUserNum",
							"frequency", "iselect"
					}, sb.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int classID = cursor.getColumnIndex("classId");
					int className = cursor.getColumnIndex("className");
					int classDes = cursor.getColumnIndex("classDes");
					int classUserNum = cursor.getColumnIndex("classUserNum");
					int frequency = cursor.getColumnIndex("frequency");
					int isEleCted = cursor.getColumnIndex("iselect");

					info.setClassId(cursor.getInt(classID));
					info.setClassName(cursor.getString(className));
					info.setClassDes(cursor.getString(classDes));
					info.setClassUserNum(cursor.getInt(classUserNum));
					info.setFrequency(cursor.getInt(frequency));
					info.setIselect(cursor.getInt(isEleCted));
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the class list from db failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return info;
	}

	/**
	 * 添加班级
	 */
	public void insert(List<ClassInfo> infos) {

		// A null list does nothing. An empty list opens the database and only logs a size of 0.
		if (infos != null) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for (ClassInfo info : infos) {
					// Cleared on each pass so that every insert carries only this entry's six
					// values.
					values.clear();
					values.put("classId", info.getClassId());
					values.put("className", info.getClassName());
					values.put("classDes", info.getClassDes());
					values.put("classUserNum", info.getClassUserNum());
					values.put("frequency", info.getFrequency());
					values.put("iselect", info.getIselect());
					// insert reports failure as −1 rather than throwing, so a rejected row is
					// logged as failed and the loop moves on to the next entry.
					long result = db.insert(TABLE, null, values);
					Logger.i(TAG, "Insert the class, result:" + (result > 0L ?"success" : "failed")
							+ ",id:" + info.getClassId());
				}
				Logger.i(TAG, "insert class, size:" + infos.size());

			} catch (Exception e) {
				Logger.e(TAG, "Insert class list failed: " + e);
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 删除班级
	 */
	public int delete(List<ClassInfo> infos) {
		// Holds the count from the last delete only. For example, entries removing 1, 0 and 1 rows
		// return 1. −1 is returned for a null or empty list, or when an exception occurs before
		// the first delete.
		int result = -1;
		if (infos != null) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				for (ClassInfo info : infos) {
					StringBuffer sb = new StringBuffer();
					// Same text filter as in getClassInfo, built separately for each entry's
					// classId.
					sb.append("classId").append("= '").append(info.getClassId()).append("'");
					result = db.delete(TABLE, sb.toString(),null);
					Logger.i(TAG, "delete class , result:" + result + ",classId:" + info.getClassId());
				}
				Logger.i(TAG, "delete class, size:" + infos.size());
			} catch (Exception e) {
				Logger.v(TAG, "delete e = " + e.toString());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新班级
	 */
	public void update(List<ClassInfo> infos) {
		// Each entry overwrites the rows with its own classId, including writing classId back
		// unchanged. An entry with no matching row changes nothing and is not inserted. A null
		// list is ignored.
		if (infos != null) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
				ContentValues values = new ContentValues();
				for (ClassInfo info : infos) {
					values.clear();
					values.put("classId", info.getClassId());
					values.put("className", info.getClassName());
					values.put("classDes", info.getClassDes());
					values.put("classUserNum", info.getClassUserNum());
					values.put("frequency", info.getFrequency());
					values.put("iselect", info.getIselect());
					StringBuffer sb = new StringBuffer();
					sb.append("classId").append("= '").append(info.getClassId()).append("'");
					// The number of rows updated is not checked, so a missing class is skipped
					// without any log message.
					db.update(TABLE, values, sb.toString(), null);
				}
			} catch (Exception e) {
				Logger.e(TAG, "update class list failed: " + e);
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
