/*
 * Keeps plan titles (name, level, description, counts and timestamps) in the question_title table
 * and maps them to QuestionTitleInfo. getInstance lazily builds one instance, which holds the
 * helper and table name. Writes come singly through addTitle or in bulk through addTitleList;
 * reads come through findTitle for one id or findTitleList for every row. Each method opens and
 * closes its own connection; the insert and query methods log exceptions with Log.e, while delete
 * and deleteAll let them propagate.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.QuestionTitleInfo;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class QuestionTitleDao {
    private final String TAG = "GetDataSuccessDao";
    /**
     * Volatile with the double check in getInstance lets a thread that finds instance non-null see
     * it fully built.
     */
    private static volatile QuestionTitleDao instance = null;

    private DatabaseHelper helper = null;
    private String table = null;

    private QuestionTitleDao() {
        helper = DatabaseHelper.getInstance();
        table = "question_title";
    }

    public static QuestionTitleDao getInstance() {
        if (instance == null) {
            synchronized (QuestionTitleDao.class) {
                if (instance == null) {
                    instance = new QuestionTitleDao();
                }
            }
        }
        return instance;
    }

    /**
     * 将QuestionTitleInfo信息添加到数据表中
     *
     * @param titleInfo
     * @return
     */
    public long addTitle(QuestionTitleInfo titleInfo) {
        // Stays -1 when the insert fails. Exceptions here are logged.
        long lf = -1;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = helper.getWritableDatabase();
            cv = new ContentValues();
            // The created time goes into a column spelled creat_at, the same name both finders
            // select.
            cv.put("creat_at", titleInfo.getCreated_at());
            cv.put("group_count", titleInfo.getGroup_count());
            cv.put("id", titleInfo.getId());
            cv.put("level", titleInfo.getLevel());
            cv.put("name", titleInfo.getName());
            cv.put("plan_desc", titleInfo.getPlan_desc());
            cv.put("updated_at", titleInfo.getUpdated_at());
            cv.put("word_count", titleInfo.getWord_count());
            lf = db.insert(table, null, cv);
        } catch (Exception e) {
            Log.e(TAG, "e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lf;
    }

    /**
     * 将QuestionTitleInfo信息添加到数据表中
     *
     * @param titleInfoList
     * @return
     */
    public long addTitleList(ArrayList<QuestionTitleInfo> titleInfoList) {
        // Returns the last insert's row id: -1 for an empty list or a failed last insert, and
        // after an exception the id of the last insert that completed.
        long lf = -1;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = helper.getWritableDatabase();

            // Each row is inserted separately without a transaction, so an exception part-way
            // leaves the earlier rows stored and skips the rest.
            for (int i = 0; i < titleInfoList.size(); i++) {
                cv = new ContentValues();
                cv.put("creat_at", titleInfoList.get(i).getCreated_at());
                cv.put("group_count", titleInfoList.get(i).getGroup_count());
                cv.put("id", titleInfoList.get(i).getId());
                cv.put("level", titleInfoList.get(i).getLevel());
                cv.put("name", titleInfoList.get(i).getName());
                cv.put("plan_desc", titleInfoList.get(i).getPlan_desc());
                cv.put("updated_at", titleInfoList.get(i).getUpdated_at());
                cv.put("word_count", titleInfoList.get(i).getWord_count());
                lf = db.insert(table, null, cv);
            }
        } catch (Exception e) {
            Log.e(TAG, "e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lf;
    }

    /**
     * 删除id为id的数据
     *
     * @param id
     */
    public int delete(String id) {
        // No try, so exceptions reach the caller. Returns how many rows had this id, 0 if none.
        int i = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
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
     * Always returns a non-null QuestionTitleInfo; when no row matches, no setter runs and every
     * field keeps its default from the no-argument constructor. If several rows share the id, the
     * last one read wins.
     */
    public QuestionTitleInfo findTitle(final String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        QuestionTitleInfo titleInfo = new QuestionTitleInfo();
        try {
            db = helper.getReadableDatabase();
            // id is not selected but filled from the argument, so the indexes below start with
            // creat_at at 0.
            cursor = db.query(table, new String[]{"creat_at", "group_count", "level", "name",
                            "plan_desc", "updated_at", "word_count"},
                    "id = ?", new String[]{id}, null, null, null);
            while (cursor.moveToNext()) {
                // Parsed inside the loop, so a non-numeric id throws only after a row matched; the
                // exception is logged and the object is returned with nothing set from that row.
                titleInfo.setId(Integer.parseInt(id));
                titleInfo.setCreated_at(cursor.getString(0));
                titleInfo.setGroup_count(cursor.getString(1));
                titleInfo.setLevel(cursor.getString(2));
                titleInfo.setName(cursor.getString(3));
                titleInfo.setPlan_desc(cursor.getString(4));
                titleInfo.setUpdated_at(cursor.getString(5));
                // word_count is read with getInt here, whereas findTitleList reads it as text and
                // parses it.
                titleInfo.setWord_count(cursor.getInt(6));
            }
        } catch (Exception e) {
            Log.e(TAG, "e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return titleInfo;
    }

    /**
     * 查找数据表中的所有QuestionTitleInfo类型数据
     *
     * @return
     */
    public ArrayList<QuestionTitleInfo> findTitleList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Returned even when the query fails, then holding the titles read before the failure.
        ArrayList<QuestionTitleInfo> wordList = new ArrayList<>();
        QuestionTitleInfo titleInfo = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table, new String[]{"creat_at", "group_count", "id", "level", "name",
                            "plan_desc", "updated_at", "word_count"},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                titleInfo = new QuestionTitleInfo();
                titleInfo.setCreated_at(cursor.getString(0));
                titleInfo.setGroup_count(cursor.getString(1));
                String id = cursor.getString(2);
                // StringUtils.isEmpty rejects only null and ""; a value such as "null" or " 3"
                // reaches parseInt, throws, and ends the loop with the titles read so far.
                if (!StringUtils.isEmpty(id)) {
                    titleInfo.setId(Integer.parseInt(id));
                }
                titleInfo.setLevel(cursor.getString(3));
                titleInfo.setName(cursor.getString(4));
                titleInfo.setPlan_desc(cursor.getString(5));
                titleInfo.setUpdated_at(cursor.getString(6));
                String str = cursor.getString(7);
                if (!StringUtils.isEmpty(str)) {
                    titleInfo.setWord_count(Integer.parseInt(str));
                }
                wordList.add(titleInfo);
                Log.v(TAG, "query success findTitle");
            }
        } catch (Exception e) {
            Log.e(TAG, "e = " + e.toString());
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
