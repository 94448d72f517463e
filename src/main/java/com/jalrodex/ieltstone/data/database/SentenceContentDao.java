/*
 * Stores example sentences for word groups in the sentence_content table and reads them back as
 * SentenceData. getInstance lazily builds one instance, which holds the helper and table name.
 * addSentenceContentList writes a batch, findSentenceContent returns the sentences of one group,
 * and delete and deleteAll remove rows. Each method opens and closes its own connection.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.SentenceData;

import java.util.ArrayList;

public class SentenceContentDao {

    private final String TAG = "SentenceContentDao";
    /**
     * Volatile with the double check in getInstance lets a thread that finds instance non-null see
     * it fully built.
     */
    private static volatile SentenceContentDao instance = null;

    private DatabaseHelper helper = null;
    private String table = null;

    private SentenceContentDao() {
        helper = DatabaseHelper.getInstance();
        table = "sentence_content";
    }

    public static SentenceContentDao getInstance() {
        if (instance == null) {
            synchronized (SentenceContentDao.class) {
                if (instance == null) {
                    instance = new SentenceContentDao();
                }
            }
        }
        return instance;
    }

    /**
     * 将SentenceData信息添加到数据表中
     *
     * @param infoList
     * @return
     */
    public long addSentenceContentList(ArrayList<SentenceData> infoList) {
        // Returns -1 for an empty list or an exception. Otherwise it returns only the last
        // insert's row id. Exceptions are logged.
        long lf = -1;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = helper.getWritableDatabase();

            // Each row is inserted without a transaction, so rows before an exception stay stored
            // even though the method then returns -1.
            for (int i = 0; i < infoList.size(); i++) {
                cv = new ContentValues();
                cv.put("sentence_audio", infoList.get(i).getSentence_audio());
                cv.put("sentenceId", infoList.get(i).getSentenceId());
                cv.put("sentence_body", infoList.get(i).getSentence_body());
                cv.put("sentence_explan", infoList.get(i).getSentence_explan());

                cv.put("groupId", infoList.get(i).getGroupId());
                cv.put("plan_id", infoList.get(i).getPlanId());

                // ch_audio_url and words_count are written here but not selected by
                // findSentenceContent.
                cv.put("ch_audio_url", infoList.get(i).getCh_audio());
                cv.put("words_count", infoList.get(i).getWordCount());
                lf = db.insert(table, null, cv);
            }
        } catch (Exception e) {
            lf = -1;
            Log.e(TAG, "addSentenceContentList failed", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lf;
    }

    /**
     * 删除id为id的信息
     *
     * @param id
     */
    public int delete(String id) {
        int i = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes rows whose id column equals the argument and returns how many; exceptions
        // propagate to the caller.
        i = db.delete(table, "id=?", new String[]{id});
        db.close();
        return i;
    }

    /**
     * 删除数据表中的所有数据
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from " + table;
        db.execSQL(sql);
        db.close();
    }

    /**
     * 查找groupId对应的SentenceData信息
     *
     * @param groupId
     * @return
     */
    public ArrayList<SentenceData> findSentenceContent(final String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SentenceData> infoList = new ArrayList<>();
        SentenceData info = null;
        try {
            db = helper.getReadableDatabase();
            // This column order sets the indexes 0–4 read below; groupId comes from the argument
            // instead of the row.
            cursor = db.query(table, new String[]{"sentence_audio", "sentenceId",
                            "sentence_body", "sentence_explan", "plan_id"},
                    "groupId = ?", new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                info = new SentenceData();
                // The sentence_audio column, written from getSentence_audio, is read back through
                // setEnAudioCode.
                info.setEnAudioCode(cursor.getString(0));
                info.setSentenceId(cursor.getString(1));
                info.setSentence_body(cursor.getString(2));
                info.setSentence_explan(cursor.getString(3));

                info.setGroupId(groupId);
                info.setPlanId(cursor.getString(4));

                infoList.add(info);
            }
        } catch (Exception e) {
            // On failure the sentences read before it are still returned.
            Log.e(TAG, "findSentenceContent failed for groupId " + groupId, e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }
}
