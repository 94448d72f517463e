/*
 * Records daily listening counts per user in sevenDayListenDB, one row per insert, holding userId,
 * listenCount and a date string in yyyy-MM-dd form. Rows are added either with a caller-supplied
 * date or with today's date from getNowDate, and updateTodayListen changes them in place. They are
 * read back by date, by user and date, or as a per-user list. The insert, update and read methods
 * catch and log exceptions, returning -1 or an object with default fields instead of throwing.
 * Each method opens its own handle from the DatabaseHelper held by the single instance and closes
 * it before returning.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.SevenDayListenData;
import com.jalrodex.ieltstone.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 一周听力量数据库表操作类
 * 
 */
public class SevenDaysListenDao {

	private final String TAG = "SevenDaysListenDao";

	private DatabaseHelper helper = null;

	private static volatile SevenDaysListenDao instance = null;

	private String table = null;

	private SevenDaysListenDao() {
		this.helper = DatabaseHelper.getInstance();
		this.table = "sevenDayListenDB";
	}

	public static SevenDaysListenDao getInstance() {
		if (instance == null) {
			synchronized (SevenDaysListenDao.class) {
				if (instance == null) {
					instance = new SevenDaysListenDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存指定日期的听力量
	 * @param data
	 * @return
	 */
	public long addDay(SevenDayListenData data) {
		SQLiteDatabase db = null;
		// The result stays -1 when the insert throws, and db.insert also returns -1 on failure.
		// Nothing checks for an existing row with the same user and date, so calling this twice
		// stores two rows.
		long result = -1;
		ContentValues values = new ContentValues();
		try {
			db = helper.getWritableDatabase();
			values.put("userId", data.getUserId());
			values.put("listenCount", data.getListenCount());
			values.put("date", data.getDate());
			result = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addDay e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 以当天日期保存听力量到数据库
	 * @param data
	 * @return
	 */
	public long addSevenDay(SevenDayListenData data) {
		SQLiteDatabase db = null;
		long result = -1;
		ContentValues values = new ContentValues();
		try {
			db = helper.getWritableDatabase();
			values.put("userId", data.getUserId());
			values.put("listenCount", data.getListenCount());
			// Unlike addDay, the date comes from the device clock through getNowDate, and any date
			// set on data is ignored.
			values.put("date", getNowDate());
			result = db.insert(table, null, values);
		} catch (Exception e) {
			Logger.v(TAG, "addDay e =" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 获取当前时间戳
	 * @return
	 */
	public long getTimeStamp() {
		Date dt = new Date();
		// Gives milliseconds since the Unix epoch, read from the system clock.
		return dt.getTime();
	}

	/**
	 * 获取当前时间
	 * @return
	 */
	public String getNowDate() {
		Date dt = new Date();
		// SimpleDateFormat uses the default time zone, so the day string follows the device's
		// local calendar: a four-digit year, then a two-digit month and day, joined by hyphens. A
		// new formatter is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String temp_str = sdf.format(dt);
		Logger.v(TAG, "temp_str = "+temp_str);
		return temp_str;
	}

	/**
	 * 将时间戳转化成时间
	 * @param timeCuo
	 * @return
	 */
	public String TimeStampToDate(long timeCuo) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// format(Object) accepts the boxed long as milliseconds since the epoch, so the result has
		// the same form as getNowDate's output for the same instant.
		return sdf.format(timeCuo);
	}

	/**
	 * 删除指定日期数据
	 * @param date 日期
	 * @return
	 */
	public int delete(String date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches the date string exactly, so it must be in the same yyyy-MM-dd form that the
		// inserts store. Rows for every user on that date are deleted, and the count is returned.
		int result = db.delete(table, "date=?", new String[] { date });
		db.close();
		return result;
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();
	}
	
	
	/**
	 * 取所有数据
	 * @return
	 */
	public SevenDayListenData findDay() {
		SevenDayListenData data = new SevenDayListenData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[] { "userId", "listenCount", "date" }, null, null, null, null, null);
			// Each row overwrites the same object, so the result carries the last row the cursor
			// returns. With an empty table or an exception, it keeps the defaults of a new
			// SevenDayListenData.
			while (cursor.moveToNext()) {
				data.setUserId(cursor.getString(0));
				data.setListenCount(cursor.getInt(1));
				data.setDate(cursor.getString(2));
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


	/**
	 * 查询指定日期的听力量
	 * @param date
	 * @return
	 */
	public SevenDayListenData findDay(String date) {
		SevenDayListenData data = new SevenDayListenData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[] { "userId", "listenCount" }, "date = ?", new String[] { date }, null, null, null);
			// Filters only by date, so rows from different users on that day collapse into
			// whichever row comes last. The date is set only when at least one row is found.
			while (cursor.moveToNext()) {
				data.setUserId(cursor.getString(0));
				data.setListenCount(cursor.getInt(1));
				data.setDate(date);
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

	/**
	 * 按照指定用户Id和日期查询听力量
	 * @param userId
	 * @param date
	 * @return
	 */
	public SevenDayListenData findUserDay(String userId, String date) {
		SevenDayListenData data = new SevenDayListenData();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[] { "date", "listenCount" }, "userId = ? and date = ?", new String[] { userId, date }, null, null, null);
			// Follows the same last-row rule as findDay. When no row matches, userId and date stay
			// unset rather than echoing the arguments.
			while (cursor.moveToNext()) {
				data.setUserId(userId);
				data.setDate(cursor.getString(0));
				data.setListenCount(cursor.getInt(1));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserDay e =" + e.toString());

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
	 * 查询当前用户本地仓库里存在的数据
	 * @param userId
	 * @return
	 */
	public ArrayList<SevenDayListenData> findUserDayList(String userId) {
		ArrayList<SevenDayListenData> daysList = new ArrayList<SevenDayListenData>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(table, new String[] { "date", "listenCount" }, "userId = ?", new String[] { userId }, null, null, null);
			// Builds one object per row in cursor order. An error partway through returns the rows
			// gathered so far, and no matching rows gives an empty list.
			while (cursor.moveToNext()) {
				SevenDayListenData data = new SevenDayListenData();
				data.setUserId(userId);
				data.setDate(cursor.getString(0));
				data.setListenCount(cursor.getInt(1));
				daysList.add(data);
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserDay e =" + e.toString());

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return daysList;
	}

	/**
	 * 更新指定日期听力量，
	 * @param count 
	 * @param userId
	 * @param date
	 */
	public void updateTodayListen(int count, String userId, String date) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Replaces listenCount with count rather than adding to it. If no row has that user
			// and date, nothing is inserted and the call changes nothing.
			values.put("listenCount", count);
			db.update(table, values, "userId = ? and date = ?", new String[] { userId, date });
		} catch (Exception e) {
			Logger.v(TAG, "updateTodayListen  e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}
	
	public void deleteOldListen(){
		
	}

}
