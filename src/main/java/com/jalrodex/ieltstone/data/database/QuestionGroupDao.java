/*
 * Persists question groups in the question_group table, each row tied to a plan through
 * app_word_plan_id, and reads them back as QuestionGroupInfo objects. getInstance lazily creates
 * one instance, which keeps the helper and table name that every method uses. Each method opens a
 * connection, does its work and closes it: a batch insert, a delete by plan, a full wipe, and
 * lookups by plan or over all rows. Numeric columns are read as text and parsed only after
 * StrisNotEmpty accepts them.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

public class QuestionGroupDao {

    private final String TAG = "GetDataSuccessDao";
    /**
     * Volatile with the double check in getInstance lets a thread that finds instance non-null see
     * it fully built.
     */
    private static volatile QuestionGroupDao instance = null;

    private DatabaseHelper helper = null;
    private String table = null;

    private QuestionGroupDao() {
        helper = DatabaseHelper.getInstance();
        table = "question_group";
    }

    public static QuestionGroupDao getInstance() {
        if (instance == null) {
            synchronized (QuestionGroupDao.class) {
                if (instance == null) {
                    instance = new QuestionGroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * 将QuestionGroupInfo信息添加到数据表中
     *
     * @param groupList
     * @return
     */
    public long addGroupList(ArrayList<QuestionGroupInfo> groupList) {
        // Ends as the row id of the last insert only: -1 for an empty list or a failed last
        // insert, and if an exception stops the loop, the id of the last insert that ran.
        long lf = -1;
        SQLiteDatabase db = null;
        ContentValues cv = null;

        try {
            db = helper.getWritableDatabase();
            // Rows go in one at a time with no transaction, so rows inserted before an exception
            // remain in the table.
            for (int i = 0; i < groupList.size(); i++) {
                cv = new ContentValues();
                cv.put("id", groupList.get(i).getId());
                cv.put("name", groupList.get(i).getName());
                cv.put("seq_num", groupList.get(i).getSeqNum());
                // The plan id lands in app_word_plan_id, the column that delete(plan_id) and
                // findGroupList(plan_id) filter on.
                cv.put("app_word_plan_id", groupList.get(i).getPlanId());
                cv.put("word_counts", groupList.get(i).getWord_count());

                cv.put("audioZip", groupList.get(i).getAudioZip());
                cv.put("zipsignature", groupList.get(i).getZipSignature());

                lf = db.insert(table, null, cv);
            }
        } catch (Exception e) {
            Logger.v(TAG, "addGroupList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return lf;
    }

    /**
     * 删除app_word_plan_id为plan_id的数据
     *
     * @param plan_id
     */
    public int delete(String plan_id) {
        // Number of rows deleted, or -1 if opening the database or the delete threw.
        int i = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            i = db.delete(table, "app_word_plan_id=?", new String[]{plan_id});
        } catch (Exception e) {
            Logger.v(TAG, "delete e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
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
     * 查找planId为plan_id的QuestionGroupInfo信息
     *
     * @param plan_id
     * @return
     */
    public ArrayList<QuestionGroupInfo> findGroupList(final String plan_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<QuestionGroupInfo> groupList = new ArrayList<>();
        QuestionGroupInfo info = null;
        try {
            db = helper.getReadableDatabase();
            // zipsignature is selected here but app_word_plan_id is not; the plan id is copied
            // from the argument into every result instead.
            cursor = db.query(table, new String[]{"id", "name", "seq_num",
                            "word_counts", "audioZip", "zipsignature"},
                    "app_word_plan_id = ?", new String[]{plan_id}, null, null, null);
            while (cursor.moveToNext()) {
                info = new QuestionGroupInfo();
                info.setPlanId(plan_id);
                // id is read as text so null, "null" or blank values are skipped and setId is not
                // called for that row.
                String id = cursor.getString(0);
                if (StrisNotEmpty(id)) {
                    info.setId(Integer.parseInt(id));
                }
                info.setName(cursor.getString(1));
                info.setSeqNum(cursor.getString(2));

                String word_count = cursor.getString(3);
                if (StrisNotEmpty(word_count)) {
                    info.setWord_count(Integer.parseInt(word_count));
                }

                info.setAudioZip(cursor.getString(4));
                info.setZipSignature(cursor.getString(5));
                groupList.add(info);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findGroupList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * 查找数据表中的所有QuestionGroupInfo信息
     *
     * @return
     */
    public ArrayList<QuestionGroupInfo> findGroupList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<QuestionGroupInfo> groupList = new ArrayList<>();
        QuestionGroupInfo info = null;
        try {
            db = helper.getReadableDatabase();
            // Unlike the plan lookup, this selects app_word_plan_id and not zipsignature, so these
            // results never get a zip signature set.
            cursor = db.query(table, new String[]{"id", "name", "seq_num",
                            "word_counts", "audioZip", "app_word_plan_id"},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                info = new QuestionGroupInfo();
                String id = cursor.getString(0);
                if (StrisNotEmpty(id)) {
                    info.setId(Integer.parseInt(id));
                }
                info.setName(cursor.getString(1));
                info.setSeqNum(cursor.getString(2));

                String word_count = cursor.getString(3);
                if (StrisNotEmpty(word_count)) {
                    info.setWord_count(Integer.parseInt(word_count));
                }

                info.setAudioZip(cursor.getString(4));
                info.setPlanId(cursor.getString(5));
                groupList.add(info);
            }
        } catch (Exception e) {
            Logger.v(TAG, "findGroupList e = " + e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupList;
    }

    /**
     * True unless str is null, the literal text "null", or blank after trimming. Example: " 7 "
     * passes, but Integer.parseInt(" 7 ") throws NumberFormatException, which the outer catch
     * logs, ending the loop and returning the groups read so far.
     */
    private boolean StrisNotEmpty(String str) {
        return str != null && !str.equals("null") && !str.trim().equals("");
    }
}
