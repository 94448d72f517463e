/*
 * Stores and reads word-quiz records in the wordRecord table through one shared instance that gets
 * its database from DatabaseHelper. insert writes records under a caller-given gate id,
 * getAllWordList reads back one gate's records, update rewrites records matched by gate and word
 * id, and deleteAll wipes the table. Each method opens its own database handle and closes it
 * before returning, so calls need no particular order. Failures inside the list methods are logged
 * and swallowed rather than thrown, which leaves callers with a partial or empty result.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class WordExamDao {
    /**
     * Lazily created shared instance, built on the first call to getInstance.
     */
    private static WordExamDao dao;
    private DatabaseHelper helper;
    private String TABLE = "wordRecord";

    private static final String TAG = "WordExamDao";

    private WordExamDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * synchronized stops two threads from each building an instance on first use.
     */
    public static synchronized WordExamDao getInstance() {
        if (dao == null) {
            dao = new WordExamDao();
        }
        return dao;
    }

    /**
     * Builds one WordRecordInfo per row whose gateId matches the given gate. It returns an empty
     * list when no row matches or the query throws, and rows read before an exception stay in the
     * returned list.
     */
    public ArrayList<WordRecordInfo> getAllWordList(int gateId, int classId, int courseId) {
        ArrayList<WordRecordInfo> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            StringBuffer buffer = new StringBuffer();
            String gateKey = "gateId";
            // The gate id is written into the selection as a quoted literal, so gate 3 gives the
            // clause gateId= '3'.
            buffer.append(gateKey).append("= '").append(gateId).append("'");
            cursor = db.query(TABLE, null, buffer.toString(),
                    null, null, null, null);
            cursor.getCount();
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor != null) {
                    // Puts the cursor on row i by rewinding to row 0 and then moving forward i
                    // rows, so for i = 2 it goes to position 0 and then 2. moveToFirst fails only
                    // on an empty result, and then the loop does not run at all.
                    if (cursor.moveToFirst()) {
                        cursor.move(i);
                        WordRecordInfo info = new WordRecordInfo();
                        String wordIdKey = "wordId";
                        int wordIdIndex = cursor.getColumnIndex(wordIdKey);
                        String wordKey = "word";
                        int wordIndex = cursor.getColumnIndex(wordKey);
                        String wordCnKey = "wordCn";
                        int wordCnIndex = cursor.getColumnIndex(wordCnKey);
                        String audioCodeKey = "audioCode";
                        int audioCodeIndex = cursor.getColumnIndex(audioCodeKey);
                        String option1Key = "option1";
                        int optionIndex1 = cursor.getColumnIndex(option1Key);
                        String option2Key = "option2";
                        int optionIndex2 = cursor.getColumnIndex(option2Key);
                        String option3Key = "option3";
                        int optionIndex3 = cursor.getColumnIndex(option3Key);
                        String option4Key = "option4";
                        int optionIndex4 = cursor.getColumnIndex(option4Key);
                        String gateIdKey = "gateId";
                        int gateIdIndex = cursor.getColumnIndex(gateIdKey);
                        // The wordId column becomes the record's id.
                        info.setId(cursor.getInt(wordIdIndex));
                        info.setWord(cursor.getString(wordIndex));
                        info.setWordCn(cursor.getString(wordCnIndex));
                        info.setAudioCode(cursor.getString(audioCodeIndex));
                        info.setOption1(cursor.getString(optionIndex1));
                        info.setOption2(cursor.getString(optionIndex2));
                        info.setOption3(cursor.getString(optionIndex3));
                        info.setOption4(cursor.getString(optionIndex4));
                        info.setGateId(cursor.getInt(gateIdIndex));
                        list.add(info);
                    }
                } else {
                    return list;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the all word exam by gateId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Inserts one row per record and stamps every row with the gateId argument rather than each
     * record's own gate id, so all of them are filed under this gate. A null or empty list only
     * logs and returns.
     */
    public void insert(List<WordRecordInfo> list, int gateId) {
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
                // One ContentValues object is reused, and clear() at the start of each pass drops
                // the previous record's values.
                ContentValues values = new ContentValues();
                for (WordRecordInfo info : list) {
                    values.clear();
                    String wordIdKey = "wordId";
                    values.put(wordIdKey, info.getId());
                    String key = "word";
                    values.put(key, info.getWord());
                    String key2 = "wordCn";
                    values.put(key2, info.getWordCn());
                    String key3 = "audioCode";
                    values.put(key3, info.getAudioCode());
                    String key4 = "option1";
                    values.put(key4, info.getOption1());
                    String key5 = "option2";
                    values.put(key5, info.getOption2());
                    String key6 = "option3";
                    values.put(key6, info.getOption3());
                    String key7 = "option4";
                    values.put(key7, info.getOption4());
                    String key8 = "gateId";
                    values.put(key8, gateId);
                    // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
                    // inserted. No transaction wraps the loop, so rows inserted before a failure
                    // stay in the table.
                    long rowId = db.insert(TABLE, null, values);
                    Logger.e(TAG, "Insert word list failed: " + rowId);
                }
            } catch (Exception e) {
                Logger.e(TAG, "Insert word list failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        } else {
            Logger.e(TAG, "Insert word list fiale cause:list is empty or null ");
            return;
        }
    }

    /**
     * Each record is matched by gateId and wordId, so each record updates only its own row in its
     * gate. gateId is not among the values, so it stays unchanged.
     */
    public void update(List<WordRecordInfo> list) {
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
                ContentValues values = new ContentValues();
                for (WordRecordInfo info : list) {
                    values.clear();
                    String key = "wordId";
                    // wordId is written back with the same value it is matched on, so the row
                    // keeps its key.
                    values.put(key, info.getId());
                    String key2 = "word";
                    values.put(key2, info.getWord());
                    String key3 = "wordCn";
                    values.put(key3, info.getWordCn());
                    String key4 = "audioCode";
                    values.put(key4, info.getAudioCode());
                    String key5 = "option1";
                    values.put(key5, info.getOption1());
                    String key6 = "option2";
                    values.put(key6, info.getOption2());
                    String key7 = "option3";
                    values.put(key7, info.getOption3());
                    String key8 = "option4";
                    values.put(key8, info.getOption4());
                    StringBuffer buffer = new StringBuffer();
                    String gateId = "gateId";
                    // The gate id goes in as a quoted literal, while the word id is bound through
                    // the ? placeholder. For gate 3 and word 17 this gives gateId= '3' and wordId=
                    // ? with the argument 17.
                    buffer.append(gateId).append("= '").append(info.getGateId()).append("'");
                    buffer.append(" and ").append(key).append("= ?");
                    // A record that matches no row changes nothing, and the affected-row count
                    // that update returns is discarded.
                    db.update(TABLE, values, buffer.toString(), new String[]{String.valueOf(info.getId())});
                }
            } catch (Exception e) {
                Logger.e(TAG, "Update word list failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Empties the whole table for every gate. Unlike the list methods it has no catch, so a
     * database error reaches the caller.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + TABLE);
        db.close();
    }
}
