/*
 * Stores and reads one user's profile in the SQLite table userDataInfo through a lazily created
 * singleton that shares the DatabaseHelper instance. Each data method opens a database from the
 * helper, runs one insert, delete, update or query, and closes the database in a finally block, so
 * no connection is held between calls. Failures are caught and logged rather than thrown. Writes
 * report -1 or nothing, and the reader returns a UserDataInfo whose fields stay at their defaults
 * for anything it could not read.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.tools.Logger;

public class UserDataInfoDao {
	private final String TAG = "UserInfoDao";
	private DatabaseHelper helper;
	private String table;
	/**
	 * The field is volatile so the double-checked locking in getInstance sees a fully built
	 * object. The second null check inside the lock stops two threads that both passed the first
	 * check from each creating an instance.
	 */
	private static volatile UserDataInfoDao instance = null;

	private UserDataInfoDao() {
		helper = DatabaseHelper.getInstance();
		table = "userDataInfo";
	}

	public static UserDataInfoDao getInstance() {
		if (instance == null) {
			synchronized (UserDataInfoDao.class) {
				if (instance == null) {
					instance = new UserDataInfoDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Writes all eighteen columns as one new row. Returns the new row id, or -1 if the insert
	 * fails or anything throws, in which case the exception is logged.
	 */
	public long addUserInfo(UserDataInfo userInfo) {
		long result = -1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("id", userInfo.getId());
			value.put("username", userInfo.getUserName());
			value.put("nickname", userInfo.getNickName());
			value.put("password", userInfo.getPassWord());
			value.put("token", userInfo.getToken());
			value.put("loginCount", userInfo.getLoginCount());
			value.put("registerFrom", userInfo.getRegisterFrom());
			value.put("loginFrom", userInfo.getLoginFrom());
			value.put("creatAt", userInfo.getCreatAt());
			value.put("lastVisit", userInfo.getLastVisit());
			value.put("plan_progress", userInfo.getPlan_progress());
			value.put("group_progress", userInfo.getGroup_progress());
			value.put("headImg", userInfo.getHeadImg());
			value.put("phoneNum", userInfo.getPhoneNum());
			value.put("email", userInfo.getEmail());
			value.put("examDate", userInfo.getExamDate());
			value.put("visaAccount", userInfo.getVisaAccount());
			value.put("visaToken", userInfo.getVisaToken());

			result = db.insert(table, null, value);
		} catch (Exception e) {
			Logger.e(TAG, "add user info fail:" + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Removes rows whose id equals the argument and returns how many went, which is 0 when none
	 * matched. A result of -1 means the database call threw and the exception was only logged at
	 * verbose level.
	 */
	public int delete(String id) {
		int result = -1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			result = db.delete(table, "id=?", new String[]{id});
			Logger.v(TAG, "result = " + result);

		} catch (Exception e) {
			Logger.v(TAG, "delete = e" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Empties the whole table with a raw DELETE statement. Any error is logged, and the caller
	 * gets no signal of it.
	 */
	public void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.execSQL("delete from " + table);

		} catch (Exception e) {
			Logger.v(TAG, "deleteAll e = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Writes only the profile fields the caller set. Each of the six columns goes into the
	 * ContentValues only when its getter is non-null, so a null field leaves the stored value
	 * unchanged. If all six are null the ContentValues stays empty, SQLiteDatabase.update rejects
	 * it with an exception, and the catch logs that. A null argument does nothing at all.
	 */
	public void updateUserInfo(UserDataInfo userInfo) {

		if (userInfo != null) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (userInfo.getHeadImg() != null)
					cv.put("headImg", userInfo.getHeadImg());
				if (userInfo.getPhoneNum() != null)
					cv.put("phoneNum", userInfo.getPhoneNum());
				if (userInfo.getEmail() != null)
					cv.put("email", userInfo.getEmail());
				if (userInfo.getExamDate() != null)
					cv.put("examDate", userInfo.getExamDate());
				if (userInfo.getUserName() != null)
					cv.put("username", userInfo.getUserName());
				if (userInfo.getPassWord() != null)
					cv.put("password", userInfo.getPassWord());

				// The row is matched by id. Id, token, the visa fields and the progress columns
				// are never changed here.
				db.update(table, cv, "id = ?", new String[]{userInfo.getId()});
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "update user info fail:" + e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Overwrites only group_progress on the row with the given id. The count of changed rows is
	 * discarded, so a missing id goes unnoticed.
	 */
	public void updateProgress(int group_progress, String userId) {
		SQLiteDatabase db = null;

		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();

			cv.put("group_progress", group_progress);

			db.update(table, cv, "id = ?", new String[]{userId});
		} catch (Exception e) {
			Logger.e(TAG, "update progress fail:" + e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Reads every row with no filter and copies each one into the same object, so the result holds
	 * the last row the cursor yields. With an empty table it is the freshly constructed
	 * UserDataInfo. The return value is a non-null object even when the query throws.
	 */
	public UserDataInfo findUserDataInfo() {
		UserDataInfo userInfo = new UserDataInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db
					.query(table,
							new String[]{"id", "username", "nickname",
									"password", "token", "loginCount",
									"registerFrom", "loginFrom", "creatAt",
									"lastVisit", "plan_progress",
									"group_progress", "headImg", "phoneNum",
									"email", "examDate", "visaAccount",
									"visaToken"}, null, null, null, null,
							null);
			while (cursor.moveToNext()) {
				// Indices 0 to 17 follow the projection array above, so adding or moving a column
				// there means shifting these reads. Only plan_progress and group_progress are read
				// as int; every other column, loginCount included, is read as a string.
				userInfo.setId(cursor.getString(0));
				userInfo.setUserName(cursor.getString(1));
				userInfo.setNickName(cursor.getString(2));
				userInfo.setPassWord(cursor.getString(3));
				userInfo.setToken(cursor.getString(4));
				userInfo.setLoginCount(cursor.getString(5));
				userInfo.setRegisterFrom(cursor.getString(6));
				userInfo.setLoginFrom(cursor.getString(7));
				userInfo.setCreatAt(cursor.getString(8));
				userInfo.setLastVisit(cursor.getString(9));
				userInfo.setPlan_progress(cursor.getInt(10));
				userInfo.setGroup_progress(cursor.getInt(11));
				userInfo.setHeadImg(cursor.getString(12));
				userInfo.setPhoneNum(cursor.getString(13));
				userInfo.setEmail(cursor.getString(14));
				userInfo.setExamDate(cursor.getString(15));
				userInfo.setVisaAccount(cursor.getString(16));
				userInfo.setVisaToken(cursor.getString(17));
			}
		} catch (Exception e) {
			Logger.v(TAG, "findUserDataInfo e  = " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return userInfo;
	}

}
