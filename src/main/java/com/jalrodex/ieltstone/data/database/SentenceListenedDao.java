/*
 * Records listened sentence choices in the "sentence_listened" table. Each row holds plan and
 * group ids, the sentence text, an id_index key, four option indexes a to d, the answer index and
 * the chosen index. addSentenceListened writes one row, findSentenceListened reads all rows, and
 * findSentenceListenData looks up rows by id_index. The read methods have no try/catch, so query
 * or parsing errors reach the caller. Numeric columns are read as strings and turned into ints
 * with Integer.parseInt.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.SentenceListenedData;

import java.util.ArrayList;

/**
 * 已听选项
 */
public class SentenceListenedDao {

    private DatabaseHelper helper;
    private String table;
    private static volatile SentenceListenedDao instance = null;
    private final String TAG = "SentenceListenDao";

    private SentenceListenedDao() {
        helper = DatabaseHelper.getInstance();
        this.table = "sentence_listened";
    }

    public static SentenceListenedDao getInstance() {
        if (instance == null) {
            synchronized (SentenceListenedDao.class) {
                if (instance == null) {
                    instance = new SentenceListenedDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per call and returns its id, or -1 on failure. Nothing checks for an
     * existing id_index, so the same key can be stored more than once.
     */
    public long addSentenceListened(SentenceListenedData info) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values;
        long result = -1;
            // Builds one ContentValues holding all ten columns of the row.
            values = new ContentValues();
            values.put("plan_id", info.getPlan_id());
            values.put("group_id", info.getGroup_id());
            values.put("word_sententce",info.getWord_sententce());
            values.put("id_index",info.getId_Index());
            values.put("a_index",info.getA_index());
            values.put("b_index",info.getB_index());
            values.put("c_index",info.getC_index());
            values.put("d_index",info.getD_index());
            values.put("answer_index",info.getAnswer_index());
           values.put("choice_index",info.getChoice_index());
            result = db.insert(table, null, values);
        db.close();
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
     * Returns every row in cursor order. A NULL or non-numeric value in any numeric column makes
     * Integer.parseInt throw, and the exception leaves this method.
     */
    public ArrayList<SentenceListenedData> findSentenceListened() {
        ArrayList<SentenceListenedData> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Log.v(TAG,"db = "+db);
        Cursor  cursor = db.query(table,
                    new String[]{
                            "plan_id",
                            "group_id",
                            "word_sententce",
                            "id_index",
                            "a_index",
                            "b_index",
                            "c_index",
                            "d_index",
                            "answer_index",
                            "choice_index"
                    },
                    null, null, null, null, null
            );
        Log.v(TAG,"cursor = "+cursor);
            while (cursor.moveToNext()) {
                SentenceListenedData info = new SentenceListenedData();
                // Indexes 0 to 9 follow the projection above, with id_index at 3.
                info.setPlan_id(Integer.parseInt(cursor.getString(0)));
                info.setGroup_id(Integer.parseInt(cursor.getString(1)));
                info.setWord_sententce(cursor.getString(2));
                info.setId_Index(Integer.parseInt(cursor.getString(3)));
                info.setA_index(Integer.parseInt(cursor.getString(4)));
                info.setB_index(Integer.parseInt(cursor.getString(5)));
                info.setC_index(Integer.parseInt(cursor.getString(6)));
                info.setD_index(Integer.parseInt(cursor.getString(7)));
                info.setAnswer_index(Integer.parseInt(cursor.getString(8)));
                info.setChoice_index(Integer.parseInt(cursor.getString(9)));
                list.add(info);
                Log.v(TAG, "query success findSentenceListened");
            }
            db.close();
            cursor.close();
        return list;
    }

    //按 id_index 查询已听记录
    public  SentenceListenedData findSentenceListenData(String word_id){
        SQLiteDatabase db = helper.getReadableDatabase();
        Log.v(TAG,"db = "+db);
        Cursor  cursor = db.query(table,
                new String[]{
                        "plan_id",
                        "group_id",
                        "word_sententce",
                        "a_index",
                        "b_index",
                        "c_index",
                        "d_index",
                        "answer_index",
                        "choice_index"
                },
                "id_index = ?", new String[]{word_id}, null, null, null
        );
        SentenceListenedData info = new SentenceListenedData();
        Log.v(TAG,"cursor = "+cursor);
        while (cursor.moveToNext()) {
            // id_index comes from the argument because it is not in the projection.
            info.setId_Index(Integer.parseInt(word_id));
            info.setPlan_id(Integer.parseInt(cursor.getString(0)));
            info.setGroup_id(Integer.parseInt(cursor.getString(1)));
            info.setWord_sententce(cursor.getString(2));
            info.setA_index(Integer.parseInt(cursor.getString(3)));
            info.setB_index(Integer.parseInt(cursor.getString(4)));
            info.setC_index(Integer.parseInt(cursor.getString(5)));
            info.setD_index(Integer.parseInt(cursor.getString(6)));
            info.setAnswer_index(Integer.parseInt(cursor.getString(7)));
            info.setChoice_index(Integer.parseInt(cursor.getString(8)));
            Log.v(TAG, "query success findSentenceListened");
        }
        db.close();
        cursor.close();
        return info ;
    }
}
