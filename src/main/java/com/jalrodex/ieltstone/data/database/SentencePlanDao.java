/*
 * Stores sentence plans in the "sentence_plan" table. addPlan inserts one plan, findPlan(String)
 * reads the plan with a given plan_id, and findPlan() reads the whole table into a single object.
 * delete removes by the id column and deleteAll clears the table. Each method opens and closes its
 * own database. addPlan and both finders log exceptions and fall back to -1 or a blank object.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.SentencePlanData;
import com.jalrodex.ieltstone.tools.Logger;

public class SentencePlanDao {

    private DatabaseHelper helper;
    private String table;
    private static volatile SentencePlanDao instance = null;
    private final String TAG = "SentencePlanDao";

    private SentencePlanDao() {
        helper = DatabaseHelper.getInstance();
        this.table = "sentence_plan";
    }

    public static SentencePlanDao getInstance() {
        if (instance == null) {
            synchronized (SentencePlanDao.class) {
                if (instance == null) {
                    instance = new SentencePlanDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 if the insert failed or threw. The exception is logged.
     */
    public long addPlan(SentencePlanData info) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The plan's sentence count is stored in the count column and read back by the finders
            // into setSentenceCount.
            values.put("count", info.getSentenceCount());
            values.put("plan_id", info.getPlanId());
            values.put("plan_name", info.getPlanName());
            values.put("plan_no", info.getPlanNo());
            values.put("level", info.getLevel());
            values.put("group_count", info.getGroupCount());
            result = db.insert(table, null, values);
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows removed, matching on the id column, not plan_id.
        int result = db.delete(table, "id=?", new String[]{id});
        db.close();
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + table);
        db.close();
    }

    /**
     * Always returns a new object, even when no plan matches. Exceptions are logged.
     */
    public SentencePlanData findPlan(String plan_id) {
        // Created before the query, so when no row matches or an exception occurs, the caller gets
        // this object with its default values.
        SentencePlanData planInfo = new SentencePlanData();
        SQLiteDatabase db = null;
        Cursor  cursor = null ;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table,
                    new String[]{
                            "count",
                            "plan_name",
                            "plan_no",
                            "level",
                            "group_count"
                    },
                    "plan_id = ?", new String[]{plan_id}, null, null, null
            );

            // If several rows share the plan_id, each overwrites the same object and the last one
            // read wins.
            while (cursor.moveToNext()) {
                planInfo.setSentenceCount(cursor.getInt(0));
                planInfo.setPlanName(cursor.getString(1));
                planInfo.setPlanNo(cursor.getString(2));
                // plan_id comes from the argument because the projection does not select it.
                planInfo.setPlanId(plan_id);
                planInfo.setLevel(cursor.getInt(3));
                planInfo.setGroupCount(cursor.getInt(4));
            }
        }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return planInfo;
    }

    /**
     * Has no filter, so every row is read into the one object and the last row wins. For example,
     * with plans 1 and 2 stored, the result holds whichever plan the cursor yields last. An empty
     * table gives a blank object.
     */
    public SentencePlanData findPlan() {
        SQLiteDatabase db = null;
        Cursor  cursor = null ;
        SentencePlanData info = new SentencePlanData();
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table,
                    new String[]{
                            "count",
                            "plan_id",
                            "plan_name",
                            "plan_no",
                            "level",
                            "group_count"
                    },
                    null, null, null, null, null
            );
            while (cursor.moveToNext()) {
                    // plan_id is at index 1 in this projection, so count sits at 0 and the other
                    // columns one index higher than in findPlan(String).
                    info.setSentenceCount(cursor.getInt(0));
                    info.setPlanId(cursor.getString(1));
                    info.setPlanName(cursor.getString(2));
                    info.setPlanNo(cursor.getString(3));
                    info.setLevel(cursor.getInt(4));
                    info.setGroupCount(cursor.getInt(5));
            }
    }catch (Exception e){
            Logger.v(TAG, "e = " + e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

}
