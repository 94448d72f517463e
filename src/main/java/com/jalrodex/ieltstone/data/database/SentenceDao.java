/*
 * Stores and reads sentence rows in the "sentence" table through the shared DatabaseHelper. Each
 * method opens a database from the helper, does one operation and closes it before returning, so
 * no connection is held between calls. Writes map a SentenceData's ext_temp1, body and explanation
 * onto the ext_temp1, sample and sample_explan columns, and findSentence reads those three columns
 * back in the same order.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.SentenceData;

import java.util.ArrayList;

public class SentenceDao {

    private DatabaseHelper helper;
    private String table;
    /**
     * Declared volatile so that, together with the double-checked locking in getInstance, another
     * thread can't see a half-built instance.
     */
    private static volatile SentenceDao instance = null;
    private final String TAG = "SentenceDao";

    private SentenceDao() {
        helper = DatabaseHelper.getInstance();
        this.table = "sentence";
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static SentenceDao getInstance() {
        if (instance == null) {
            synchronized (SentenceDao.class) {
                if (instance == null) {
                    instance = new SentenceDao();
                }
            }
        }
        return instance;
    }

    public long addSentence(SentenceData info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ext_temp1", info.getExt_temp1());
        values.put("sample", info.getSentence_body());
        values.put("sample_explan", info.getSentence_explan());
        // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
        long result = db.insert(table, null, values);
        db.close();
        return result;
    }

    /**
     * Returns only the result of the last insert. If three items give 4, 5 and -1 the call returns
     * -1, and if the first fails but the last succeeds the failure isn't reported. An empty list
     * inserts nothing and returns -1. Each item gets fresh ContentValues, so no column carries
     * over from the previous item.
     */
    public long addSentenceInfoList(ArrayList<SentenceData> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values;
        long result = -1;
        for (int i = 0; i < list.size(); i++) {
            values = new ContentValues();
            values.put("ext_temp1", list.get(i).getExt_temp1());
            values.put("sample", list.get(i).getSentence_body());
            values.put("sample_explan", list.get(i).getSentence_explan());
            result = db.insert(table, null, values);
        }
        db.close();
        return result;
    }

    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the number of rows removed. The id is passed as a bound argument, not spliced
        // into the clause.
        int result = db.delete(table, "id=?", new String[]{id});
        db.close();
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A DELETE with no WHERE clause removes every row and reports no count.
        db.execSQL("delete from " + table);
        db.close();
    }

    /**
     * Returns rows in the order the query yields them. If an exception is thrown, it is logged and
     * the rows read before it are still returned.
     */
    public ArrayList<SentenceData> findSentence() {
        ArrayList<SentenceData> list = new ArrayList<>();
        Cursor cursor = null ;
        SQLiteDatabase db = null ;
        try {
             db = helper.getReadableDatabase();
            cursor = db.query(table,
                    new String[]{
                            "ext_temp1",
                            "sample",
                            "sample_explan"
                    },
                    null, null, null, null, null
            );
        while (cursor.moveToNext()) {
                SentenceData info = new SentenceData();
            // Indexes 0 to 2 follow the order of the projection above, so reordering the
            // projection means changing these indexes too.
            info.setExt_temp1(cursor.getString(0));
            info.setSentence_body(cursor.getString(1));
            info.setSentence_explan(cursor.getString(2));
            Log.v(TAG, "query success findSentence");
            list.add(info);
        }
    }catch (Exception e){
            Log.e(TAG, "e = " + e.toString());
        }
        finally {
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
