/*
 * Singleton access to the chapterInfoDB table, which holds a chapter's sentence rows as
 * ArticleSentenceData. Sentences are written in bulk or one at a time, read back by chapterCode,
 * changed through a generic update helper, and removed by id or all at once. Each call fetches a
 * handle from the shared DatabaseHelper, and most methods close it before returning.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

/**
 * 数据库章节表操作类
 */

public class ChapterInfoDao {
    private final String TAG = "ChapterInfoDao";

    private DatabaseHelper helper;
    private String table;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ChapterInfoDao instance = null;

    private ChapterInfoDao() {
        helper = DatabaseHelper.getInstance();
        table = "chapterInfoDB";
    }

    /**
     * Double-checked locking, same as in ChapterDao: at most one instance is created, even when
     * several threads call this first at the same time.
     */
    public static ChapterInfoDao getInstance() {
        if (instance == null) {
            synchronized (ChapterInfoDao.class) {
                if (instance == null) {
                    instance = new ChapterInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per list entry, in list order, reusing a single ContentValues. Each pass
     * puts the same thirteen keys, so every value from the previous entry is overwritten. Returns
     * only the last insert's row id: −1 for an empty list or when that last insert failed, even if
     * earlier ones succeeded. There is no try block, so an exception stops the loop and reaches
     * the caller, and rows already inserted stay.
     */
    public long addChapterInfo(ArrayList<ArticleSentenceData> info_list){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long hour_id = -1;
        for (int i = 0; i < info_list.size(); i++){
            cv.put("audio_no", info_list.get(i).getAudioCode());
            cv.put("chapter_zip_url", info_list.get(i).getChapterSentenceAudioZip());
            cv.put("chapterCode", info_list.get(i).getChapterCode());
            cv.put("chapter_title", info_list.get(i).getChapterTitle());
            cv.put("sentence", info_list.get(i).getSentenceContent());
            cv.put("sentence_tran", info_list.get(i).getSentenctTrans());
            cv.put("sentence_no", info_list.get(i).getSentenceCode());
            cv.put("subject_id", info_list.get(i).getSubjectNum());
            cv.put("subject_type", info_list.get(i).getSubjectType());
            cv.put("tpo_no", info_list.get(i).getTpoCode());
            cv.put("native_audio", info_list.get(i).getNativeEnAudio());
            cv.put("study_state", info_list.get(i).getStudyState());
            cv.put("down_progress", info_list.get(i).getDownProgress());
            hour_id = db.insert(table, null, cv);
        }
        db.close();
        return hour_id;
    }

    /**
     * Inserts a single sentence row keyed by its id, with the content, translation, codes and both
     * native audio fields. Returns the row id, or −1 when the insert fails or throws.
     */
    public long addChapterSentenceInfo(ArticleSentenceData info){
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        long hour_id = -1;
        try {
            db = helper.getWritableDatabase();
            cv.put("id", info.getId());
            cv.put("sentence_content", info.getSentenceContent());
            cv.put("sentence_tran", info.getSentenctTrans());
            cv.put("sentence_code", info.getSentenceCode());
            cv.put("audioCode", info.getAudioCode());
            cv.put("chapterCode", info.getChapterCode());
            cv.put("native_en_audio", info.getNativeEnAudio());
            cv.put("native_ch_audio", info.getNativeChAudio());
            hour_id = db.insert(table, null, cv);
        }catch (Exception e){
            Logger.v(TAG, "addChapterSentenceInfo e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return hour_id;
    }

    /**
     * Returns every sentence whose chapterCode equals chapter_no, in the order the query returns
     * them. The list is empty when nothing matches or the query throws. chapterCode is not
     * selected, so it is copied from the argument. Cursor indexes 0–6 must follow the projection
     * order.
     */
    public ArrayList<ArticleSentenceData> findChapterSentenceInfo(String chapter_no) {
        ArrayList<ArticleSentenceData> info_list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(
                    table, new String[] {
                            "id", "sentence_content", "sentence_tran",
                            "sentence_code", "audioCode",
                            "native_en_audio", "native_ch_audio "
                    }, "chapterCode = ?", new String[] { chapter_no }, null, null, null);
            while (cursor.moveToNext()) {
                ArticleSentenceData info = new ArticleSentenceData();
                info.setId(cursor.getString(0));
                info.setSentenceContent(cursor.getString(1));
                info.setSentenctTrans(cursor.getString(2));
                info.setSentenceCode(cursor.getString(3));
                info.setAudioCode(cursor.getString(4));
                info.setChapterCode(chapter_no);
                info.setNativeEnAudio(cursor.getString(5));
                info.setNativeChAudio(cursor.getString(6));
                info_list.add(info);
            }
        }catch (Exception e){
            Logger.v(TAG, "findChapterSentenceInfo e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return info_list;
    }

    /**
     * update方法
     * @param tabeName 表名
     * @param values 值
     * @param whereClause where语句 例如："_id = ?"
     * @param whereArgs 条件字符数组语句 例如：{"a","b"};
     * @return true表示修改成功，false表示修改失败
     */
    public boolean updateByNotSQL(String tabeName, ContentValues values, String whereClause, String[] whereArgs) {
        // Updates the table named by the caller, not necessarily this DAO's table. Returns true
        // only when at least one row changed, so a where clause that matches nothing gives false.
        SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();
        int count = sqliteDatabase.update(tabeName, values, whereClause, whereArgs);
        return (count > 0);
    }

    /**
     * Deletes sentence rows by id and returns the number removed, 0 when none match. Exceptions
     * are not caught.
     */
    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int delete_id = db.delete(table, "id=?", new String[]{id});
        db.close();
        return delete_id;
    }

    /**
     * Clears every sentence row in this table. Errors from execSQL reach the caller.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table); //删除表所有内容，但是表还存在
        db.close();
    }

}
