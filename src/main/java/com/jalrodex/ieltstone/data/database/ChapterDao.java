/*
 * Singleton data-access object over the chapterDB table. It inserts chapter rows, reads them back
 * into ChapterData objects, updates single columns matched by chapterCode, and deletes rows. Each
 * method opens its own handle from the shared DatabaseHelper and closes it before returning, so no
 * connection is held between calls. Methods with a try block log failures and return a default
 * instead of throwing: −1, an empty list, an empty ChapterData or false. New rows start with
 * load_state −1, study_state 10, down_progress 0 and recorder_count 0, and the update methods
 * change these later.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

/**
 * 数据库章节表操作类
 */

public class ChapterDao {
    /**
     * Tag passed to Logger for every message from this class.
     */
    private final String TAG = "ChapterDao";

    private DatabaseHelper helper;
    /**
     * Table name used by every query here. It is set once in the constructor.
     */
    private String table;
    /**
     * Volatile so that a thread passing the unsynchronized check in getInstance sees a fully
     * constructed object.
     */
    private static volatile ChapterDao instance = null;

    private ChapterDao() {
        helper = DatabaseHelper.getInstance();
        table = "chapterDB";
    }

    /**
     * Double-checked locking. The outer check avoids taking the lock once the instance exists. The
     * inner check stops two threads that both saw null from each creating a ChapterDao.
     */
    public static ChapterDao getInstance() {
        if (instance == null) {
            synchronized (ChapterDao.class) {
                if (instance == null) {
                    instance = new ChapterDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts a short chapter row using only tpoId, chapterCode and audioZip from chapterInfo.
     * total_quiz is stored in sentence_count and correct_quiz in word_count. Returns the new row
     * id, or −1 when the insert fails or throws. Columns not put here take whatever defaults the
     * table defines.
     */
    public long addChapter(ChapterData chapterInfo, int total_quiz, int correct_quiz){
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        long hour_id = -1;
        try {
            db = helper.getWritableDatabase();
            cv.put("tpoId", chapterInfo.getTpoID());
            cv.put("chapterCode", chapterInfo.getChapterCode());
            cv.put("sentence_count", total_quiz);
            cv.put("word_count", correct_quiz);
            // These starting status values are the same in both addChapter overloads, and the
            // update methods below change them later.
            cv.put("load_state", -1);
            cv.put("study_state", 10);
            cv.put("down_progress", 0);
            cv.put("recorder_count", 0);
            cv.put("audioZip", chapterInfo.getAudioZip());
            hour_id = db.insert(table, null, cv);
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            // db is still null if getWritableDatabase threw, so the guard avoids a second
            // exception inside finally.
            if (db != null){
                db.close();
            }
        }
        return hour_id;
    }

    /**
     * Inserts a full chapter row, including the caller-supplied id and zipSignature, with the same
     * starting load, study, progress and recorder values as the shorter overload. Returns the
     * SQLite row id, or −1 on failure.
     */
    public long addChapter(ChapterData chapterInfo){
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        long hour_id = -1;
        try {
            db = helper.getWritableDatabase();
            cv.put("id", chapterInfo.getId());
            cv.put("tpoId", chapterInfo.getTpoID());
            cv.put("name", chapterInfo.getChapterName());
            cv.put("chapterCode", chapterInfo.getChapterCode());
            cv.put("subjectType", chapterInfo.getSubjectType());
            cv.put("subjectCode", chapterInfo.getSubjectCode());
            cv.put("sectionCode", chapterInfo.getSectionCode());
            cv.put("category", chapterInfo.getCategory());
            cv.put("audioZip", chapterInfo.getAudioZip());
            cv.put("sentence_count", chapterInfo.getSentenceCount());
            cv.put("word_count", chapterInfo.getWordCount());
            cv.put("load_state", -1);
            cv.put("study_state", 10);
            cv.put("down_progress", 0);
            cv.put("recorder_count", 0);
            cv.put("zipSignature", chapterInfo.getZipSignature());
            hour_id = db.insert(table, null, cv);
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
        }
        return hour_id;
    }

    /**
     * Loads every row of the table with no filter, in the order the query returns them. Values are
     * read by position, so each getString/getInt index below must match its place in the
     * projection array. zipSignature is not selected, so it stays unset on these results. If an
     * error occurs partway through, the rows read so far are still returned.
     */
    public ArrayList<ChapterData> findChapterList(){
        ArrayList<ChapterData> info_list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(
                    table, new String[] {
                            "id", "tpoId", "name",
                            "chapterCode", "subjectType",
                            "subjectCode", "sectionCode",
                            "category", "audioZip",
                            "sentence_count", "word_count",
                            "load_state", "study_state",
                            "down_progress", "recorder_count"
                    }, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ChapterData info = new ChapterData();
                info.setId(cursor.getString(0));
                info.setTpoID(cursor.getString(1));
                info.setChapterName(cursor.getString(2));
                info.setChapterCode(cursor.getString(3));
                info.setSubjectType(cursor.getString(4));
                info.setSubjectCode(cursor.getString(5));
                info.setSectionCode(cursor.getString(6));
                info.setCategory(cursor.getString(7));
                info.setAudioZip(cursor.getString(8));
                info.setSentenceCount(cursor.getInt(9));
                info.setWordCount(cursor.getInt(10));
                info.setLoadState(cursor.getInt(11));
                info.setStudyState(cursor.getInt(12));
                info.setProgress(cursor.getInt(13));
                info.setRecorderCount(cursor.getInt(14));
                info_list.add(info);
            }
        }catch (Exception e){
            Logger.v(TAG, "findChapterList e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
            if (cursor != null){
                cursor.close();
            }
        }
        return info_list;
    }

    /**
     * Like findChapterList() but limited to rows whose tpoId equals tpo_id, which is passed as a
     * bound argument. tpoId is not in this projection, so it is copied from the parameter and the
     * other indexes shift by one compared with the unfiltered version. zipSignature is read here
     * at index 14.
     */
    public ArrayList<ChapterData> findChapterList(String tpo_id){
        ArrayList<ChapterData> info_list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(
                    table, new String[] {
                            "id", "name",
                            "chapterCode", "subjectType",
                            "subjectCode", "sectionCode",
                            "category", "audioZip",
                            "sentence_count", "word_count",
                            "load_state", "study_state",
                            "down_progress", "recorder_count",
                            "zipSignature"
                    }, "tpoId = ?", new String[] { tpo_id }, null, null, null);
            while (cursor.moveToNext()) {
                ChapterData info = new ChapterData();
                info.setId(cursor.getString(0));
                Logger.v(TAG, "id");
                info.setTpoID(tpo_id);
                Logger.v(TAG, "tpoId");
                info.setChapterName(cursor.getString(1));
                Logger.v(TAG, "name");
                info.setChapterCode(cursor.getString(2));
                info.setSubjectType(cursor.getString(3));
                info.setSubjectCode(cursor.getString(4));
                info.setSectionCode(cursor.getString(5));
                info.setCategory(cursor.getString(6));
                info.setAudioZip(cursor.getString(7));
                info.setSentenceCount(cursor.getInt(8));
                info.setWordCount(cursor.getInt(9));
                info.setLoadState(cursor.getInt(10));
                info.setStudyState(cursor.getInt(11));
                info.setProgress(cursor.getInt(12));
                info.setRecorderCount(cursor.getInt(13));
                info.setZipSignature(cursor.getString(14));
                info_list.add(info);
            }
        }catch (Exception e){
            Logger.v(TAG, "findChapterList e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
            if (cursor != null){
                cursor.close();
            }
        }
        return info_list;
    }

    /**
     * Never returns null. With no matching chapterCode the new, unfilled ChapterData comes back.
     * With several matches, each row overwrites the same object, so the last row read wins.
     * chapterCode is copied from the argument rather than read from the row.
     */
    public ChapterData findChapter(String chapter_no){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ChapterData info = new ChapterData();
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(
                    table, new String[] {
                            "id", "name",
                            "subjectType", "subjectCode", "sectionCode",
                            "category", "audioZip",
                            "sentence_count", "word_count",
                            "load_state", "study_state",
                            "down_progress", "recorder_count", "tpoId"
                    }, "chapterCode = ?", new String[] { chapter_no }, null, null, null);
            while (cursor.moveToNext()) {
                info.setId(cursor.getString(0));
                info.setChapterName(cursor.getString(1));
                info.setChapterCode(chapter_no);
                info.setSubjectType(cursor.getString(2));
                info.setSubjectCode(cursor.getString(3));
                info.setSectionCode(cursor.getString(4));
                info.setCategory(cursor.getString(5));
                info.setAudioZip(cursor.getString(6));
                info.setSentenceCount(cursor.getInt(7));
                info.setWordCount(cursor.getInt(8));
                info.setLoadState(cursor.getInt(9));
                info.setStudyState(cursor.getInt(10));
                info.setProgress(cursor.getInt(11));
                info.setRecorderCount(cursor.getInt(12));
                // tpoId is last in this projection, so it is read at index 13.
                info.setTpoID(cursor.getString(13));
            }
        }catch (Exception e){
            Logger.v(TAG, "findChapter e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
            if (cursor != null){
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Sets sentence_count on every row with this chapterCode. Matching zero rows is not treated as
     * an error, and the caller gets no count back.
     */
    public void updateSentenceCount(int total_quiz, String chapter_no){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sentence_count", total_quiz);
            db.update(table, cv, "chapterCode = ?", new String[]{chapter_no});
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Sets word_count on every row with this chapterCode. As with the other updates, no match
     * simply changes nothing.
     */
    public void updateWordCount(int correct_quiz, String chapter_no){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("word_count", correct_quiz);
            db.update(table, cv, "chapterCode = ?", new String[]{chapter_no});
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Sets load_state for the chapter. Both insert methods start it at −1.
     */
    public void updateLoadState(int state, String chapter_no){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("load_state", state);
            db.update(table, cv, "chapterCode = ?", new String[]{chapter_no});
        }catch (Exception e){
            Logger.v(TAG, "updateLoadState e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Sets study_state for the chapter. Both insert methods start it at 10.
     */
    public void updateStudyState(int state, String chapter_no){
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("study_state", state);
            db.update(table, cv, "chapterCode = ?", new String[]{chapter_no});
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
        }
    }

    /**
     * Reads every chapterCode and compares it in Java instead of filtering in SQL. A row whose
     * chapterCode is NULL is skipped.
     */
    public boolean findChapterNoIsExist(String chapter_no) {
        boolean flag = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(
                    table, new String[] {
                            "chapterCode"
                    }, null, null, null, null, null);
            // There is no break, so every row is scanned even after a match. flag only moves from
            // false to true, so any one match makes the result true. For example, rows "A", null,
            // "B" searched for "B" give true.
            while (cursor.moveToNext()) {
                String chapter_nos = cursor.getString(0);
                if (chapter_nos != null && chapter_nos.equals(chapter_no)){
                    flag = true;
                }
            }
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null){
                db.close();
            }
            if (cursor != null){
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Removes rows whose id equals the argument and returns how many were deleted, or 0 if none
     * matched. There is no try block, so an exception from opening the database or deleting
     * reaches the caller.
     */
    public int delete(String id){
        SQLiteDatabase db = helper.getWritableDatabase();
        int delete_id = db.delete(table, "id=?", new String[]{id});
        db.close();
        return delete_id;
    }

    /**
     * Clears the table with raw SQL built from the table field, which is a fixed name set in the
     * constructor. As with delete, exceptions are not caught here.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table); //删除表所有内容，但是表还存在
        db.close();
    }

}
