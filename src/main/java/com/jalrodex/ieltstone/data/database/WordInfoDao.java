/*
 * Keeps article vocabulary entries in the wordInfoDB table behind a lazily created singleton.
 * Entries are added one at a time or in bulk, deleted by id or all together, and read back by
 * chapter code. Every method opens a database handle from DatabaseHelper and closes it before
 * returning. The add and find methods log errors instead of throwing them, while the two delete
 * methods let errors reach the caller.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

public class WordInfoDao {

    private DatabaseHelper helper;
    private String table;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WordInfoDao instance = null;
    private final String TAG = "WordInfoDao";

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static WordInfoDao getInstance() {
        if (instance == null) {
            synchronized (WordInfoDao.class) {
                if (instance == null) {
                    instance = new WordInfoDao();
                }
            }
        }
        return instance;
    }

    private WordInfoDao() {
        helper = DatabaseHelper.getInstance();
        table = "wordInfoDB";
    }

    /**
     * Inserts each entry as its own row and returns only the last row id. An empty list returns
     * -1, and a null list throws inside the try, is logged and also returns -1. No transaction is
     * used, so rows already inserted stay if a later entry fails.
     */
    public long addWordList(ArrayList<ArticleWordData> list) {
        long rowId = -1;
        SQLiteDatabase db = null;
        // values is not cleared between entries, but each pass puts the same nine keys, so every
        // key ends up holding the current entry's value.
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            for (int i = 0; i < list.size(); i++) {
                String id = "id";
                values.put(id, list.get(i).getId());

                String word = "word";
                values.put(word, list.get(i).getWordContent());

                String word_tran = "word_tran";
                values.put(word_tran, list.get(i).getWordTrans());

                String audioCode = "audioCode";
                values.put(audioCode, list.get(i).getAudioCode());

                String audioCnCode = "audioCnCode";
                values.put(audioCnCode, list.get(i).getAudioCnCode());

                String wordType = "wordType";
                values.put(wordType, list.get(i).getWordType());

                String chapterCode = "chapterCode";
                values.put(chapterCode, list.get(i).getChapterCode());

                String native_en_audio = "native_en_audio";
                values.put(native_en_audio, list.get(i).getNativeEnAudio());

                String native_ch_audio = "native_ch_audio";
                values.put(native_ch_audio, list.get(i).getNativeChAudio());
                rowId = db.insert(table, null, values);
            }
        } catch (Exception e) {
            // Errors are logged at verbose level and swallowed, and rowId keeps the value from the
            // last insert that ran.
            Logger.v(TAG, "addWordInfo e =" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Single-entry form of addWordList with the same nine columns. It returns the new row id, or
     * -1 on failure.
     */
    public long addWordInfo(ArticleWordData articleWordData) {
        long rowId = -1;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            String id = "id";
            values.put(id, articleWordData.getId());

            String word = "word";
            values.put(word, articleWordData.getWordContent());

            String word_tran = "word_tran";
            values.put(word_tran, articleWordData.getWordTrans());

            String audioCode = "audioCode";
            values.put(audioCode, articleWordData.getAudioCode());

            String audioCnCode = "audioCnCode";
            values.put(audioCnCode, articleWordData.getAudioCnCode());

            String wordType = "wordType";
            values.put(wordType, articleWordData.getWordType());

            String chapterCode = "chapterCode";
            values.put(chapterCode, articleWordData.getChapterCode());

            String native_en_audio = "native_en_audio";
            values.put(native_en_audio, articleWordData.getNativeEnAudio());

            String native_ch_audio = "native_ch_audio";
            values.put(native_ch_audio, articleWordData.getNativeChAudio());
            rowId = db.insert(table, null, values);
        } catch (Exception e) {
            Logger.v(TAG, "addWordInfo e =" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Deletes the rows whose id equals the given string, passed as a bound argument, and returns
     * how many were removed, 0 if none.
     */
    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int removed = db.delete(table, "id=?", new String[]{
            id
        });
        db.close();
        return removed;
    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }

    /**
     * Returns one chapter's entries in the order SQLite yields them. The list is empty when
     * nothing matches or the query fails.
     */
    public ArrayList<ArticleWordData> findWordList(String chapterCode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<ArticleWordData> list = new ArrayList<ArticleWordData>();
        try {
            db = helper.getReadableDatabase();
            // chapterCode is left out of the projection because every matching row holds the
            // parameter's value, which is set on each result below.
            String[] columns = new String[]{
                    "id", "word", "word_tran", "audioCode", "audioCnCode","wordType", "native_en_audio", "native_ch_audio"
            };
            String selection = "chapterCode = ?";
            String sql = selection;
            cursor = db
                    .query(table, columns, sql, new String[]{
                                    chapterCode}, null,
                            null, null);
            Log.v(TAG, "cursor = " + cursor);
            // moveToNext starts from before the first row, so the loop visits each row once and
            // does not run on an empty result.
            while (cursor.moveToNext()) {
                ArticleWordData data = new ArticleWordData();
                data.setChapterCode(chapterCode);
                data.setId(cursor.getString(cursor.getColumnIndex("id")));
                data.setWordContent(cursor.getString(cursor
                        .getColumnIndex("word")));
                data.setWordTrans(cursor.getString(cursor
                        .getColumnIndex("word_tran")));
                data.setAudioCode(cursor.getString(cursor
                        .getColumnIndex("audioCode")));
                data.setAudioCnCode(cursor.getString(cursor
                        .getColumnIndex("audioCnCode")));
                data.setWordType(cursor.getString(cursor
                        .getColumnIndex("wordType")));
                data.setNativeEnAudio(cursor.getString(cursor
                        .getColumnIndex("native_en_audio")));
                data.setNativeChAudio(cursor.getString(cursor
                        .getColumnIndex("native_ch_audio")));
                list.add(data);
            }

        } catch (Exception e) {
            Logger.v(TAG, "findWordList e =" + e.toString());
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
}
