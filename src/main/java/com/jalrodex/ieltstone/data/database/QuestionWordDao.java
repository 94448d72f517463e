/*
 * Stores word entries for question groups in the question_word table and reads them back as
 * TpoWord objects filtered by groupId. getInstance lazily creates one instance, which holds the
 * helper and table name. addWordList writes a batch, findWordList reads one group, delete removes
 * one group and deleteAll empties the table. Each method opens and closes its own connection.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

public class QuestionWordDao {

    private final String TAG = "QuestionWordDao";
    /**
     * Volatile with the double check in getInstance lets a thread that finds instance non-null see
     * it fully built.
     */
    private static volatile QuestionWordDao instance = null;

    private DatabaseHelper helper = null;
    private String table = null;

    private QuestionWordDao() {
        helper = DatabaseHelper.getInstance();
        table = "question_word";
    }

    public static QuestionWordDao getInstance() {
        if (instance == null) {
            synchronized (QuestionWordDao.class) {
                if (instance == null) {
                    instance = new QuestionWordDao();
                }
            }
        }
        return instance;
    }

    /**
     * 将TpoWord信息添加到数据表中
     *
     * @param wlist
     * @return
     */
    public long addWordList(ArrayList<TpoWord> wlist) {
        // Ends as the last insert's row id: -1 for an empty list or a failed last insert,
        // otherwise the id of the last insert that ran before any exception.
        long lf = -1;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = helper.getWritableDatabase();

            // No transaction wraps the loop, so an exception leaves the earlier words stored and
            // skips the rest.
            for (int i = 0; i < wlist.size(); i++) {
                cv = new ContentValues();
                cv.put("groupId", wlist.get(i).getGroup_id());
                cv.put("id", wlist.get(i).getId());
                cv.put("spelling", wlist.get(i).getSpelling());
                cv.put("ps_origin", wlist.get(i).getPs_origin());
                cv.put("soundCode", wlist.get(i).getSoundCode());
                cv.put("cnSoundCode", wlist.get(i).getCnSoundCode());
                cv.put("image_url", wlist.get(i).getImage_url());
                cv.put("word_type", wlist.get(i).getWord_type());
                cv.put("explanation", wlist.get(i).getExplanation());
                cv.put("sample", wlist.get(i).getSample());
                cv.put("sample_explan", wlist.get(i).getSample_explan());
                // frequency_tpo, wordRoot, wordAffix and extTemp are read back by findWordList at
                // indexes 10–13.
                cv.put("frequency_tpo", wlist.get(i).getFrequency_tpo());

                cv.put("wordRoot", wlist.get(i).getWordRoot());
                cv.put("wordAffix", wlist.get(i).getWordAffix());
                cv.put("extTemp", wlist.get(i).getExtTemp());

                lf = db.insert(table, null, cv);
            }
        } catch (Exception e) {
            Logger.v(TAG, "addWordList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lf;
    }

    /**
     * 删除groupId为Id的数据
     *
     * @param Id
     */
    public int delete(String Id) {
        int i = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Matches on groupId, not the word id, so a whole group goes at once; returns the count
        // removed, and exceptions are not caught.
        i = db.delete(table, "groupId=?", new String[]{Id});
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
     * 查找groupId对应的TpoWord信息
     *
     * @param groupId
     * @return
     */
    public ArrayList<TpoWord> findWordList(final String groupId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<TpoWord> wordList = new ArrayList<>();
        TpoWord info = null;
        try {
            db = helper.getReadableDatabase();
            // groupId is not selected but set from the argument for every row; this column order
            // fixes the indexes 0–13 used below.
            cursor = db.query(table, new String[]{"id", "spelling", "ps_origin",
                            "soundCode", "cnSoundCode", "image_url", "word_type", "explanation",
                            "sample", "sample_explan", "frequency_tpo", "wordRoot", "wordAffix", "extTemp"},
                    "groupId = ?", new String[]{groupId}, null, null, null);
            while (cursor.moveToNext()) {
                info = new TpoWord();
                // A non-numeric groupId throws NumberFormatException on the first matched row; the
                // outer catch logs it, so the method returns an empty list.
                info.setGroup_id(Integer.parseInt(groupId));
                info.setId(cursor.getInt(0));
                info.setSpelling(cursor.getString(1));
                info.setPs_origin(cursor.getString(2));
                info.setSoundCode(cursor.getString(3));
                // The cnSoundCode column is read into setCn_sound_url.
                info.setCn_sound_url(cursor.getString(4));
                info.setImage_url(cursor.getString(5));
                info.setWord_type(cursor.getString(6));
                info.setExplanation(cursor.getString(7));
                info.setSample(cursor.getString(8));
                info.setSample_explan(cursor.getString(9));
                info.setFrequency_tpo(cursor.getString(10));
                info.setWordRoot(cursor.getString(11));
                info.setWordAffix(cursor.getString(12));
                info.setExtTemp(cursor.getString(13));
                wordList.add(info);
            }
            Logger.v(TAG, "wordList size = " + wordList.size());
        } catch (Exception e) {
            Logger.v(TAG, "findWordList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returned even when the query fails, holding only the words read before the failure.
        return wordList;
    }
}
