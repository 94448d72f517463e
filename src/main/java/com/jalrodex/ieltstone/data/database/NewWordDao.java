/*
 * Stores and reads the learner's new-word list in the newWords table of the app's SQLite database.
 * getInstance lazily builds one instance, which holds the helper and table name that every method
 * uses. Each method opens its own connection from the helper, runs one statement or query and
 * closes the connection before returning, so calls need no particular order. addNewWord and the
 * two finders log and swallow exceptions and return -1 or whatever they collected; delete and
 * deleteAll let exceptions reach the caller.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.NewWordInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

public class NewWordDao {

    private final String TAG = "WordInfoDao";
    /**
     * Volatile together with the two null checks in getInstance means at most one instance is
     * built when threads race, and a thread that finds it non-null sees it fully constructed.
     */
    private static volatile NewWordDao instance = null;

    private DatabaseHelper helper = null;
    /**
     * Fixed in the constructor; deleteAll concatenates it straight into SQL text.
     */
    private String table = null;

    private NewWordDao() {
        helper = DatabaseHelper.getInstance();
        table = "newWords";
    }

    public static NewWordDao getInstance(){
        // The outer check skips the lock once the instance exists; the inner one stops a thread
        // that waited on the lock from building a second instance.
        if (instance == null){
            synchronized (NewWordDao.class){
                if (instance == null){
                    instance = new NewWordDao();
                }
            }
        }
        return instance;
    }

    /**
     * 将生词信息添加到数据表中
     *
     * @param newWordInfo
     * @return
     */
    public long addNewWord(NewWordInfo newWordInfo) {
        // Holds the row id from SQLiteDatabase.insert, which is -1 when the insert fails; stays -1
        // if anything before or during the insert throws.
        long lf = -1;
        SQLiteDatabase db = null;
        String date = null;

        ContentValues cv = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            date = newWordInfo.getDate();
            cv.put("date", date);

            cv.put("groupId", newWordInfo.getGroup_id());

            cv.put("id", newWordInfo.getId());
            cv.put("spelling", newWordInfo.getSpelling());
            cv.put("ps_origin", newWordInfo.getPs_origin());
            cv.put("soundCode", newWordInfo.getSoundCode());
            cv.put("cnSoundCode", newWordInfo.getCnSoundCode());
            cv.put("image_url", newWordInfo.getImage_url());
            cv.put("word_type", newWordInfo.getWord_type());
            cv.put("explanation", newWordInfo.getExplanation());
            cv.put("native_en_audio", newWordInfo.getNativeEnAudio());
            cv.put("native_ch_audio", newWordInfo.getNativeChAudio());

            lf = db.insert(table, null, cv);
        } catch (Exception e) {
            Logger.v(TAG, "addNewWord e =" + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lf;
    }

    /**
     * 删除spelling对应的生词
     *
     * @param spelling
     */
    public int delete(String spelling) {
        int i = 0;
        // No try here, so an error opening the database or deleting reaches the caller. Returns
        // how many rows had exactly this spelling, 0 when none do.
        SQLiteDatabase db = helper.getWritableDatabase();
        i = db.delete(table, "spelling=?", new String[]{spelling});
        db.close();
        return i;
    }

    /**
     * 删除数据表中的所有数据
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // No WHERE clause, so every row in the table is removed.
        String sql = "delete from " + table;
        db.execSQL(sql);
        db.close();
    }

    /**
     * 查找生词信息的数据表中的所有数据
     *
     * @return
     */
    public ArrayList<NewWordInfo> findNewWordList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<NewWordInfo> wordList = new ArrayList<>();
        NewWordInfo info;
        try {
            db = helper.getReadableDatabase();
            // Values are read back by position, so this array's order fixes the indexes 0–10 used
            // in the loop; groupId is not selected.
            cursor = db.query(table, new String[]{"id", "date", "spelling", "ps_origin",
                            "soundCode", "cnSoundCode", "image_url", "word_type", "explanation", "native_en_audio", "native_ch_audio"},
                    null, null, null, null, null);
            Log.v(TAG, "cursor = " + cursor);
            while (cursor.moveToNext()) {
                info = new NewWordInfo();
                info.setId(cursor.getInt(0));
                info.setDate(cursor.getString(1));
                info.setSpelling(cursor.getString(2));
                info.setPs_origin(cursor.getString(3));
                info.setSoundCode(cursor.getString(4));
                // The cnSoundCode column is stored through setCn_sound_url.
                info.setCn_sound_url(cursor.getString(5));
                info.setImage_url(cursor.getString(6));
                info.setWord_type(cursor.getString(7));
                info.setExplanation(cursor.getString(8));
                info.setNativeEnAudio(cursor.getString(9));
                info.setNativeChAudio(cursor.getString(10));
                wordList.add(info);
            }
        } catch (Exception e) {
            // A failure part-way leaves the rows read so far in wordList, which is still returned.
            Logger.v(TAG, "findNewWordList e =" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return wordList;
    }

    /**
     * 查找数据表中的所有spelling
     * @return
     */
    public ArrayList<String> findWordList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> wordList = new ArrayList<>();
        try {
            db = helper.getReadableDatabase();
            // Only spellings are returned, one entry per row, so a spelling stored twice appears
            // twice.
            cursor = db.query(table, new String[]{"spelling"},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                wordList.add(cursor.getString(0));
            }
            Logger.v(TAG, "findWordList size = "+wordList.size());
        } catch (Exception e) {
            Logger.v(TAG, "e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return wordList;
    }

}
