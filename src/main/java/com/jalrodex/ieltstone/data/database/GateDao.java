/*
 * Reads and writes rows of the gateDB table and maps them to and from GateInfo objects. Each row
 * describes one gate of a course: its name, type, score, zip location, local flag and zip
 * signature. One lazily created instance reaches the database through the shared DatabaseHelper.
 * Gates are read by courseId, and every update finds its row by gateId. Each method catches and
 * logs its exceptions, so callers get an empty or partial list, or no change, rather than an
 * exception. Whether the connection is closed afterwards differs from method to method.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class GateDao {
    private static final String TAG = "GateDao";
    /**
     * Created on the first call to getInstanse and then shared by every caller.
     */
    private static GateDao dao = null;
    private DatabaseHelper helper;
    private String TABLE = "gateDB";

    private GateDao() {
        helper = DatabaseHelper.getInstance();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build their own
     * instance.
     */
    public static synchronized GateDao getInstanse() {
        if (dao == null) {
            dao = new GateDao();
        }
        return dao;
    }


    /**
     * Returns one GateInfo for each gateDB row whose courseId matches. For courseId 12 the where
     * clause becomes courseId= '12'. courseId is not in the projection, so it is copied from the
     * argument instead. If an exception occurs mid-scan, the rows already read stay in the
     * returned list. The cursor is closed, but the database handle is left open.
     */
    public ArrayList<GateInfo> getAllGate(int courseId) {
        ArrayList<GateInfo> data = new ArrayList<GateInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            StringBuffer where = new StringBuffer();
            where.append("courseId" + "= '" + courseId + "'");
            cursor = db.query(TABLE, new String[]{"gateId", "gateName", "gateType", "score", "zipUrl", "isLocal", "zipSignature"}, where.toString(), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GateInfo item = new GateInfo();
                    // Column indexes are looked up by name, so they do not depend on the order of
                    // the projection array.
                    int idColumn = cursor.getColumnIndex("gateId");
                    int nameColumn = cursor.getColumnIndex("gateName");
                    int typeColumn = cursor.getColumnIndex("gateType");
                    int scoreColumn = cursor.getColumnIndex("score");
                    int pathColumn = cursor.getColumnIndex("zipUrl");
                    int isLocalColumn = cursor.getColumnIndex("isLocal");
                    int zipSignatureColumn = cursor.getColumnIndex("zipSignature");
                    item.setGateId(cursor.getInt(idColumn));
                    item.setGateName(cursor.getString(nameColumn));
                    item.setType(cursor.getInt(typeColumn));
                    item.setScore(cursor.getInt(scoreColumn));
                    item.setZipUrl(cursor.getString(pathColumn));
                    item.setIslocal(cursor.getInt(isLocalColumn));
                    item.setCourseId(courseId);
                    item.setZipSignature(cursor.getString(zipSignatureColumn));
                    data.add(item);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Get the gate by courseId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Inserts one row per item, and a null list does nothing. A single ContentValues is reused and
     * cleared on each pass, so no value from the previous gate carries into the next. seqNum is
     * not written by this method.
     */
    public void insert(List<GateInfo> data) {
        if (data == null) {
            return;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            for (GateInfo item : data) {
                values.clear();
                values.put("gateId", item.getGateId());
                values.put("gateName", item.getGateName());
                values.put("gateType", item.getType());
                values.put("score", item.getScore());
                values.put("zipUrl", item.getZipUrl());
                values.put("courseId", item.getCourseId());
                values.put("isLocal", item.getIslocal());
                values.put("zipSignature", item.getZipSignature());
                // insert returns the new row id, or -1 when SQLite rejects the row. A -1 is logged
                // as failed and the loop goes on. An exception ends the loop, but rows inserted
                // before it remain.
                long l = db.insert(TABLE, null, values);
                Logger.i(TAG, "insert the gate, result:" + (l > 0 ? "success" : "failed"));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Insert gate list failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Updates each gate's row, matched by gateId, and also writes seqNum and courseId. It works on
     * the handle the caller passes in and does not close it, so the caller controls that
     * connection.
     */
    public void update(List<GateInfo> data, SQLiteDatabase db) {
        if (data == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            for (GateInfo item : data) {
                values.clear();
                values.put("gateType", item.getType());
                values.put("gateName", item.getGateName());
                values.put("score", item.getScore());
                values.put("zipUrl", item.getZipUrl());
                values.put("seqNum", item.getSeqNum());
                values.put("courseId", item.getCourseId());
                values.put("isLocal", item.getIslocal());
                values.put("zipSignature", item.getZipSignature());
                StringBuffer where = new StringBuffer();
                where.append("gateId" + "= '" + item.getGateId() + "'");
                db.update(TABLE, values, where.toString(), null);
            }
        } catch (Exception e) {
            Logger.e(TAG, "update gate list failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Updates a single gate found by its gateId and leaves its courseId unchanged. A null argument
     * fails inside the try block and is only logged. The number of rows changed is logged, and the
     * database is closed afterwards.
     */
    public void update(GateInfo data) {
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("gateType", data.getType());
            values.put("gateName", data.getGateName());
            values.put("score", data.getScore());
            values.put("zipUrl", data.getZipUrl());
            values.put("seqNum", data.getSeqNum());
            values.put("isLocal", data.getIslocal());
            values.put("zipSignature", data.getZipSignature());
            StringBuffer where = new StringBuffer();
            where.append("gateId" + "= '" + data.getGateId() + "'");
            long l = db.update(TABLE, values, where.toString(), null);
            Logger.e(TAG, "update gate list tag: " + l);

        } catch (Exception e) {
            Logger.e(TAG, "update gate list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes only gateId, score and courseId for each item, matching rows by gateId. A result of 0
     * means no row had that gateId, and no row is inserted in that case. The database is closed
     * whether the loop finishes or fails.
     */
    public void up(List<GateInfo> data) {
        if (data == null) {
            return;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            for (GateInfo item : data) {
                values.clear();
                values.put("gateId", item.getGateId());
                values.put("score", item.getScore());
                values.put("courseId", item.getCourseId());
                StringBuffer where = new StringBuffer();
                where.append("gateId" + "= '" + item.getGateId() + "'");
                long l = db.update(TABLE, values, where.toString(), null);
                Logger.i(TAG, "up the gate, result:" + (l > 0 ? "success" : "failed"));
            }
        } catch (Exception e) {
            Logger.e(TAG, "up gate list failed: " + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
