/*
 * Manages course rows of the listenListDB table and converts them to and from CourseInfo. Each row
 * ties a courseId to a classId and carries a name, description, video URL, status and local flag.
 * Lists are read per classId, and single courses are read by classId or by courseId. New rows get
 * an insert-time stamp, which getAllCourse sorts on. Each method opens the database through the
 * shared DatabaseHelper and closes it when done, except when delete throws. All methods but delete
 * catch and log their exceptions.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewCoursesListenDao {
	private static final String TAG = "NewCoursesListenDao";
	/**
	 * Created on the first getInstanse call and then shared by every caller.
	 */
	private static NewCoursesListenDao dao = null;
	private DatabaseHelper helper;
	private String TABLE = "listenListDB";

	private NewCoursesListenDao() {
		helper = DatabaseHelper.getInstance();
	}

	public static synchronized NewCoursesListenDao getInstanse() {
		if (dao == null) {
			dao = new NewCoursesListenDao();
		}
		return dao;
	}


	/**
	 * Lists the courses of one class, with the newest insertTime first. Columns are read by
	 * position, so indexes 0 to 5 must stay in step with the projection order. classId is not
	 * selected and is taken from the argument.
	 */
	public ArrayList<CourseInfo> getAllCourse(int classId) {
		ArrayList<CourseInfo> data = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer where = new StringBuffer();
			String orderBy = "insertTime" + " desc";
			where.append("classId" + "= '" + classId + "'");
			cursor = db.query(TABLE, new String[]{"courseId", "courseName", "status", "isLocal", "courseDes", "videoUrl"}, where.toString(), null, null, null, orderBy);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CourseInfo item = new CourseInfo();
					item.setClassId(classId);
					item.setCourseId(cursor.getInt(0));
					item.setCourseName(cursor.getString(1));
					item.setStatus(cursor.getInt(2));
					item.setIsLocal(cursor.getInt(3));
					item.setCourseDes(cursor.getString(4));
					item.setVideoUrl(cursor.getString(5));
					data.add(item);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the all course by classid failed: " + e);
			e.printStackTrace();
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
	 * Reads only courseId, courseName and status, in no set order. The other CourseInfo fields
	 * keep their default values.
	 */
	public ArrayList<CourseInfo> getAllCourseNoGates(int classId) {
		ArrayList<CourseInfo> data = new ArrayList<CourseInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer where = new StringBuffer();
			where.append("classId" + "= '" + classId + "'");
			cursor = db.query(TABLE, new String[]{"courseId", "courseName", "status"}, where.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CourseInfo item = new CourseInfo();
					item.setClassId(classId);
					item.setCourseId(cursor.getInt(0));
					item.setCourseName(cursor.getString(1));
					item.setStatus(cursor.getInt(2));
					data.add(item);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the all course no gates by classid failed: " + e);
			e.printStackTrace();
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
	 * Returns the first course row of the given class, not a separate class record. When no row
	 * matches, the result is an empty CourseInfo whose classId is not set either, because every
	 * setter runs inside the match branch.
	 */
	public CourseInfo getClassById(int classId) {
		CourseInfo item = new CourseInfo();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer where = new StringBuffer();
			where.append("classId" + "= '" + classId + "'");
			cursor = db.query(TABLE, new String[]{"courseId", "courseName", "status", "isLocal", "courseDes", "videoUrl"}, where.toString(), null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				item.setClassId(classId);
				item.setCourseId(cursor.getInt(0));
				item.setCourseName(cursor.getString(1));
				item.setStatus(cursor.getInt(2));
				item.setIsLocal(cursor.getInt(3));
				item.setCourseDes(cursor.getString(4));
				item.setVideoUrl(cursor.getString(5));
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the course by courseId failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return item;
	}

	/**
	 * Looks up one course by courseId. Here classId is selected at index 0, and courseId comes
	 * from the argument. If nothing matches, an empty CourseInfo is returned.
	 */
	public CourseInfo getCourseById(int courseId) {
		CourseInfo item = new CourseInfo();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			StringBuffer where = new StringBuffer();
			where.append("courseId" + "= '" + courseId + "'");
			cursor = db.query(TABLE, new String[]{"classId", "courseName", "status", "isLocal", "courseDes", "videoUrl"}, where.toString(), null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				item.setClassId(cursor.getInt(0));
				item.setCourseId(courseId);
				item.setCourseName(cursor.getString(1));
				item.setStatus(cursor.getInt(2));
				item.setIsLocal(cursor.getInt(3));
				item.setCourseDes(cursor.getString(4));
				item.setVideoUrl(cursor.getString(5));
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the course by courseId failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return item;
	}

	/**
	 * Inserts each course with insertTime set to the current epoch milliseconds as text, the
	 * column that getAllCourse orders by. A null or empty list does nothing. Inserts that return
	 * -1 are logged as failed and skipped.
	 */
	public void insert(List<CourseInfo> data) {
		SQLiteDatabase db = null;
		if (data == null || data.isEmpty()) {
			return;
		}
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (CourseInfo item : data) {
				values.clear();
				values.put("classId", item.getClassId());
				values.put("courseId", item.getCourseId());
				values.put("courseName", item.getCourseName());
				values.put("courseDes", item.getCourseDes());
				values.put("videoUrl", item.getVideoUrl());
				values.put("status", item.getStatus());
				values.put("isLocal", item.getIsLocal());
				values.put("insertTime", "" + System.currentTimeMillis());
				long l = db.insert(TABLE, null, values);
				Logger.i(TAG, "Insert the course, result:" + (l > 0 ? "success" : "failed"));
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert course list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Rewrites every column except courseId and insertTime for rows matched by courseId. An
	 * updated course therefore keeps its place in getAllCourse's ordering. A courseId with no
	 * matching row changes nothing, and no row is inserted.
	 */
	public void update(List<CourseInfo> data) {
		SQLiteDatabase db = null;
		if (data == null) {
			return;
		}
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (CourseInfo item : data) {
				values.clear();
				values.put("classId", item.getClassId());
				values.put("courseName", item.getCourseName());
				values.put("courseDes", item.getCourseDes());
				values.put("videoUrl", item.getVideoUrl());
				values.put("status", item.getStatus());
				values.put("isLocal", item.getIsLocal());
				StringBuffer where = new StringBuffer();
				where.append("courseId" + "= '" + item.getCourseId() + "'");
				db.update(TABLE, values, where.toString(), null);
			}
		} catch (Exception e) {
			Logger.e(TAG, "update course list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Changes the status, the isLocal flag, or both for one course. For example, update(7, -2, 1)
	 * sets only isLocal to 1 for courseId 7. If both sentinel values are passed, values stays
	 * empty and SQLiteDatabase.update throws IllegalArgumentException, which is caught and logged.
	 */
	public void update(int courseId, int status, int isLocal) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			// -2 / -1 mean "leave this column unchanged"
			if (status != -2)
				values.put("status", status);
			if (isLocal != -1)
				values.put("isLocal", isLocal);
			StringBuffer where = new StringBuffer();
			where.append("courseId" + "= '" + courseId + "'");
			db.update(TABLE, values, where.toString(), null);
		} catch (Exception e) {
			Logger.e(TAG, "update course status(isLocal) failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Deletes the row or rows with this courseId, passing the id as a bound argument. It returns
	 * how many rows were removed, or 0 if none matched. There is no catch here, so a database
	 * exception reaches the caller and the close call is skipped.
	 */
	public int delete(int courseId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(TABLE, "courseId" + "=?", new String[]{"" + courseId});
		db.close();
		return result;
	}

}
