/*
 * Persists sentence groups in the "sentence_group" table. addGroup inserts a list of groups and
 * findGroup reads every group back. updateGroupRank and updateGroupProgress each change one column
 * on the rows that share a group_id, while delete matches on the id column instead. Every method
 * opens and closes its own database, and all except delete and deleteAll log exceptions rather
 * than throwing them.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

public class SentenceGroupDao {

    private DatabaseHelper helper;
    private String table;
    private static volatile SentenceGroupDao instance = null;
    private final String TAG = "SentenceGroupDao";

    private SentenceGroupDao() {
        helper = DatabaseHelper.getInstance();
        this.table = "sentence_group";
    }

    public static SentenceGroupDao getInstance() {

        if (instance == null) {
            synchronized (SentenceGroupDao.class) {
                if (instance == null) {
                    instance = new SentenceGroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the row id from the last insert, or -1 for an empty list or when an exception is
     * thrown. A null list throws inside the try, is logged, and gives -1. An exception stops the
     * loop, but rows inserted earlier stay.
     */
    public long addGroup(ArrayList<SentenceGroupData> list) {
        long result = -1 ;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values;
            for (int i = 0; i < list.size(); i++) {
                values = new ContentValues();
                values.put("count", list.get(i).getCount());
                values.put("group_id", list.get(i).getGroupId());
                values.put("group_name", list.get(i).getName());
                // The group_index column is read back by findGroup into setGroupNo.
                values.put("group_index", list.get(i).getGroup_index());
                values.put("zip_url", list.get(i).getZip_url());
                values.put("plan_id", list.get(i).getPlan_id());
                values.put("group_rank", list.get(i).getGroup_rank());
                values.put("group_progress", list.get(i).getGroup_progress());
                values.put("zipSignature", list.get(i).getZipSignature());
                result = db.insert(table, null, values);
            }
        }catch (Exception e){
            Logger.v(TAG,"e = "+e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public int delete(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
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
     * Returns null, not an empty list, when any exception occurs, so callers must check for null.
     * An empty table gives an empty list.
     */
    public ArrayList<SentenceGroupData> findGroup() {
        ArrayList<SentenceGroupData> list = new ArrayList<>();
        SQLiteDatabase db =  null ;
        Cursor  cursor = null ;
        try {
              db = helper.getReadableDatabase();
            cursor = db.query(table,
                    new String[]{
                            "count",
                            "group_id",
                            "group_name",
                            "group_index",
                            "zip_url",
                            "plan_id",
                            "group_rank",
                            "group_progress",
                            "zipSignature"
                    },
                    null, null, null, null, null
            );
            while (cursor.moveToNext()) {
                SentenceGroupData info = new SentenceGroupData();
                // count is read as a string and parsed. A NULL or non-numeric value throws, and
                // the method then returns null.
                info.setCount(Integer.parseInt(cursor.getString(0)));
                info.setGroupId(cursor.getString(1));
                info.setName(cursor.getString(2));
                // group_index is read with getInt into setGroupNo, pairing with getGroup_index on
                // write.
                info.setGroupNo((cursor.getInt(3)));
                info.setZip_url(cursor.getString(4));
                info.setPlan_id(cursor.getString(5));
                info.setGroup_rank(cursor.getString(6));
                info.setGroup_progress(cursor.getString(7));
                info.setZipSignature(cursor.getString(8));
                list.add(info);
            }
        }catch (Exception e){
            Logger.v(TAG,"e = "+e.toString());
            // The finally block still closes the database and cursor before this null reaches the
            // caller.
            return  null ;
        }finally {
            if (db != null){
                db.close();
            }
            if (cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    //修改分组等级
    public void updateGroupRank(String group_rank, String group_id) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_rank", group_rank);
            db.update(table, values, "group_id = ?", new String[]{group_id});
        }catch (Exception e){
            Logger.v(TAG,"Exception e = "+e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //修改分组的进度
    public void updateGroupProgress(String group_progress,String group_id) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_progress", group_progress);
            db.update(table, values, "group_id = ?", new String[]{group_id});
        }catch (Exception e){
            Logger.v(TAG,"Exception e = "+e.toString());
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
