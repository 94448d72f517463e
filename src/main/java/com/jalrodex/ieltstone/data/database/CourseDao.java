/*
 * Maps rows of the courseDB SQLite table to CourseInfo objects and back. Each method opens its own
 * database through the shared DatabaseHelper, filters rows by classId or courseId with a quoted
 * where string, and closes the database in finally, so no handle is kept between calls. Full reads
 * and bulk writes also call GateDao and ListenQuestionDao for each course. Some of those calls get
 * the open database and some do not. Exceptions are logged and swallowed: reads return what they
 * gathered so far, and writes stop at the course that failed.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class CourseDao {
    private static final String TAG = "CourseDao";
    /**
     * Created lazily by getInstanse and then reused for the life of the process.
     */
    private static CourseDao dao = null;
    private String TABLE = "courseDB";
    /**
     * Taken when the single instance is built; every method opens and closes a database through
     * this helper.
     */
    private DatabaseHelper helper = DatabaseHelper.getInstance();

    private CourseDao() {
    }

    /**
     * Synchronized so two threads calling at once cannot each build and return a separate
     * instance.
     */
    public static synchronized CourseDao getInstanse() {
        if (dao == null) {
            dao = new CourseDao();
        }
        return dao;
    }

    /**
     * 通过Id查找课程
     */
    public ArrayList<CourseInfo> getAllCourse(int classId) {
        // Builds one CourseInfo for each courseDB row with the given classId, with its gates and
        // listening data attached. The list is empty when no row matches or when the query throws
        // before any row is read.
        CourseInfo info = null;
        ArrayList<CourseInfo> result = new ArrayList<CourseInfo>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            StringBuffer sql = new StringBuffer();
            // For classId 7 the clause reads classId= '7'. The column is declared integer, so
            // SQLite turns the quoted text back into a number before comparing.
            sql.append("classId")
                    .append("= ")
                    .append("'").append(classId).append("'");

            // The order of these names fixes getter indices 0 to 7 below. Adding or reordering a
            // column means shifting every index that follows it.
            cursor = db.query(TABLE, new String[]{"courseId", "courseName", "status", "isLocal", "courseDes", "videoUrl", "imgUrl", "nameCn"},
                    sql.toString(), null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info = new CourseInfo();
                    info.setClassId(classId);
                    info.setCourseId(cursor.getInt(0));
                    info.setCourseName(cursor.getString(1));
                    info.setStatus(cursor.getInt(2));
                    info.setIsLocal(cursor.getInt(3));
                    info.setCourseDes(cursor.getString(4));
                    info.setVideoUrl(cursor.getString(5));
                    info.setImgUrl(cursor.getString(6));
                    info.setNameCn(cursor.getString(7));
                    // Gates are loaded through GateDao without this handle, while the listening
                    // lookup reuses the open db. The whole while loop sits in one try, so an
                    // exception from either lookup stops the loop and leaves the courses added so
                    // far.
                    info.setGates(GateDao.getInstanse().getAllGate(info.getCourseId()));
                    info.setListening(ListenQuestionDao.getInstanse().getListeningInfo(info.getCourseId(),db));
                    result.add(info);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all course by classid failed: " + e);
            e.printStackTrace();
        } finally {
            // The cursor is closed before its database. Both checks cover a failure that happened
            // before either was opened.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }

        // Never null; callers get an empty list on no match or on an early failure.
        return result;
    }

    /**
     * 通过Id查找课程
     */
    public ArrayList<CourseInfo> getAllCourseNoGates(int classId) {
        // Lighter version of getAllCourse. Only id, name and status are read, so other CourseInfo
        // fields keep their initial values and no gate or listening lookup runs.
        CourseInfo info = null;
        ArrayList<CourseInfo> result = new ArrayList<CourseInfo>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append("classId")
                    .append("= ")
                    .append("'").append(classId).append("'");

            // These three columns map to cursor indices 0, 1 and 2 below.
            cursor = db.query(TABLE, new String[]{"courseId", "courseName", "status"},
                    sql.toString(), null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info = new CourseInfo();
                    info.setClassId(classId);
                    info.setCourseId(cursor.getInt(0));
                    info.setCourseName(cursor.getString(1));
                    info.setStatus(cursor.getInt(2));
                    result.add(info);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all course no gates by classid failed: " + e);
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 通过Id查找课程
     */
    public CourseInfo getCourseById(int courseId) {
        // Created before the query, so the caller always gets an object. When no row matches or
        // the query fails, it is an empty CourseInfo rather than null.
        CourseInfo info = new CourseInfo();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append("courseId")
                    .append("= ")
                    .append("'").append(courseId).append("'");

            cursor = db.query(TABLE, new String[]{"classId", "courseName", "status", "isLocal", "courseDes", "videoUrl", "imgUrl", "nameCn"},
                    sql.toString(), null, null, null, null);

            // Only the first matching row is used if several rows share the courseId. Gates are
            // attached, but listening data is not, unlike getAllCourse.
            if (null != cursor && cursor.moveToNext()) {
                info.setClassId(cursor.getInt(0));
                info.setCourseId(courseId);
                info.setCourseName(cursor.getString(1));
                info.setStatus(cursor.getInt(2));
                info.setIsLocal(cursor.getInt(3));
                info.setCourseDes(cursor.getString(4));
                info.setVideoUrl(cursor.getString(5));
                info.setImgUrl(cursor.getString(6));
                info.setNameCn(cursor.getString(7));
                info.setGates(GateDao.getInstanse().getAllGate(courseId));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the course by courseId failed: " + e);
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return info;
    }

    /**
     * 存入课程
     */
    public void insert(List<CourseInfo> datas) {
        // A null or empty list returns before any database is opened.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            // On Android this normally returns the same writable database that getWritableDatabase
            // does, and the inserts below need that.
            db = helper.getReadableDatabase();
            // One ContentValues serves every course. The clear at the top of each pass stops a
            // field from the previous course carrying into the next row.
            ContentValues values = new ContentValues();
            for (CourseInfo info : datas) {
                values.clear();
                values.put("classId", info.getClassId());
                values.put("courseId", info.getCourseId());
                values.put("courseName", info.getCourseName());
                values.put("courseDes", info.getCourseDes());
                values.put("videoUrl", info.getVideoUrl());
                values.put("status", info.getStatus());
                values.put("isLocal", info.getIsLocal());
                values.put("imgUrl", info.getImgUrl());
                values.put("nameCn", info.getNameCn());

                // Gates and listening data are written before the course row. courseDB has no
                // unique key on courseId, so inserting the same course twice yields two rows.
                GateDao.getInstanse().insert(info.getGates());
                ListenQuestionDao.getInstanse().insert(info.getListening(),db);
                long result = db.insert(TABLE, null, values);
                // insert returns -1 on error and a positive row id otherwise, so result > 0 means
                // the row was written.
                Logger.i(TAG, "Insert the course, result:" + (result > 0 ? "success" : "failed"));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert course list failed: " + e);
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }


    /**
     * 更新课程
     */
    public void update(List<CourseInfo> list) {
        // A null list returns at once. An empty list opens and closes the database without
        // changing anything.
        if (list == null) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            for (CourseInfo info : list) {
                values.clear();

                // Gate rows are updated first through the same open handle, before this course's
                // row.
                GateDao.getInstanse().update(info.getGates(), db);
                // courseId is left out of the values; it only picks the row in the where clause,
                // so the row keeps its id.
                values.put("classId", info.getClassId());
                values.put("courseName", info.getCourseName());
                values.put("courseDes", info.getCourseDes());
                values.put("videoUrl", info.getVideoUrl());
                values.put("status", info.getStatus());
                values.put("isLocal", info.getIsLocal());
                values.put("imgUrl", info.getImgUrl());
                values.put("nameCn", info.getNameCn());
                StringBuffer sql = new StringBuffer();
                sql.append("courseId")
                        .append("= ")
                        .append("'").append(info.getCourseId()).append("'");
                // Changes every row with this courseId. A course that has no row is not inserted.
                db.update(TABLE, values, sql.toString(), null);
            }
        } catch (Exception e) {
            Logger.e(TAG, "update course list failed: " + e);
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * 更新课程
     */
    public void update(int courseId, int status, int isLocal) {
        // The sentinels -2 for status and -1 for isLocal mean "leave this column as it is". For
        // example, update(5, -2, 1) sets only isLocal = 1 on course 5. If both are sentinels the
        // values are empty, and Android's update throws on that; the exception is logged below.
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            if (status != -2) {
                values.put("status", status);
            }
            if (isLocal != -1) {
                values.put("isLocal", isLocal);
            }
            StringBuffer sql = new StringBuffer();
            sql.append("courseId")
                    .append("= ")
                    .append("'").append(courseId).append("'");
            db.update(TABLE, values, sql.toString(), null);
        } catch (Exception e) {
            Logger.e(TAG, "update course status(isLocal) failed: " + e);
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * 删除所有内容
     */
    public void deleteAll() {
        // Removes every course row but keeps the table. Gate and listening rows are not touched.
        // Failures are only logged at verbose level.
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from " + TABLE);
        } catch (Exception e) {
            Logger.v("CourseDao", "deleteAll e = " + e.toString());
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }
}
