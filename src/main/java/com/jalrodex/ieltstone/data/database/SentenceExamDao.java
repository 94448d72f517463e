package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: SentenceExamDao
 * Description: 考试句子列表的持久化
 */
public class SentenceExamDao {

    private static final String TAG = "TPO 21day: SentenceExamDao";

    private DatabaseHelper helper;
    private String TABLE;
    /**
     * Not volatile. getInstanse is synchronized as a whole, so every call takes the class lock,
     * and that lock is what makes the field visible across threads.
     */
    private static SentenceExamDao dao = null;

    private SentenceExamDao() {
        helper = DatabaseHelper.getInstance();
        TABLE = "sentenceRecord";
    }

    public synchronized static SentenceExamDao getInstanse() {
        if (dao == null) {
            dao = new SentenceExamDao();
        }
        return dao;
    }

    /**
     * 通过关卡Id获取考试对象
     * @param gateId 关卡Id
     * @return 考试对象
     */
    public ArrayList<SentenceRecordInfo> getAllSentenceList(int gateId) {
        ArrayList<SentenceRecordInfo> result = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            StringBuffer whereCause = new StringBuffer();
            // For gateId 3 this builds the clause "gateId= '3'".
            whereCause.append("gateId").append("= ").append("'").append(gateId).append("'");
            // A null projection selects all columns, so the values below are found by name with
            // getColumnIndex and the table's column order does not matter.
            cursor = db.query(TABLE,
                    null,
                    whereCause.toString(),
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SentenceRecordInfo sentenceRecordInfo = new SentenceRecordInfo();
                    // getColumnIndex returns -1 for a column the result lacks. The getter then
                    // throws, and the catch returns the rows gathered so far.
                    int index = cursor.getColumnIndex("sentenceId");
                    int indexSentence = cursor.getColumnIndex("sentence");
                    int indexCn = cursor.getColumnIndex("sentenceCn");
                    int indexCode = cursor.getColumnIndex("audioCode");
                    int indexAu1 = cursor.getColumnIndex("audio1");
                    int indexAu2 = cursor.getColumnIndex("audio2");
                    int indexAu3 = cursor.getColumnIndex("audio3");
                    int indexAu4 = cursor.getColumnIndex("audio4");
                    int indexGateId = cursor.getColumnIndex("gateId");
                    int judgeCode = cursor.getColumnIndex("judgecode");
                    // The sentenceId column becomes the record's id.
                    sentenceRecordInfo.setId(cursor.getInt(index));
                    sentenceRecordInfo.setSentence(cursor.getString(indexSentence));
                    sentenceRecordInfo.setSentenceCn(cursor.getString(indexCn));
                    sentenceRecordInfo.setAudioCode(cursor.getString(indexCode));
                    sentenceRecordInfo.setAudio1(cursor.getString(indexAu1));
                    sentenceRecordInfo.setAudio2(cursor.getString(indexAu2));
                    sentenceRecordInfo.setAudio3(cursor.getString(indexAu3));
                    sentenceRecordInfo.setAudio4(cursor.getString(indexAu4));
                    sentenceRecordInfo.setGateId(cursor.getInt(indexGateId));
                    sentenceRecordInfo.setJudgeCode(cursor.getString(judgeCode));
                    result.add(sentenceRecordInfo);
                }
            }
        } catch (Exception e) {
            // Whatever rows were added before the failure are still returned.
            Logger.e(TAG, "Get the all word exam by gateId failed: " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from " + TABLE);
        db.close();
    }

    /**
     * Every row is stored under the gateId argument, not the item's own gateId. A null or empty
     * list only logs. There is no transaction, so if an insert throws, the loop stops and rows
     * inserted earlier stay.
     */
    public void insert(List<SentenceRecordInfo> list, int gateId) {
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                for (SentenceRecordInfo sentenceInfo : list) {
                    // One ContentValues is reused for every item. Clearing it keeps a value from
                    // an earlier item out of this row.
                    cv.clear();
                    cv.put("sentenceId", sentenceInfo.getId());
                    cv.put("sentence", sentenceInfo.getSentence());
                    cv.put("sentenceCn", sentenceInfo.getSentenceCn());
                    cv.put("audioCode", sentenceInfo.getAudioCode());
                    cv.put("judgecode", sentenceInfo.getJudgeCode());
                    cv.put("audio1", sentenceInfo.getAudio1());
                    cv.put("audio2", sentenceInfo.getAudio2());
                    cv.put("audio3", sentenceInfo.getAudio3());
                    cv.put("audio4", sentenceInfo.getAudio4());
                    cv.put("gateId", gateId);
                    long i = db.insert(TABLE, null, cv);
                    // Logs the new row id, or -1 when SQLiteDatabase.insert could not add the row;
                    // that case does not throw.
                    Logger.e(TAG, "Insert sentence list tag: " + i);
                }
            } catch (Exception e) {
                Logger.e(TAG, "Insert sentence list failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        } else {
            Logger.e(TAG, "Insert sentence list failed, cause: the list is null or empty ");
        }
    }

    /**
     * Rows are matched on gateId and sentenceId, so each item updates only its own row in its gate.
     * Items are applied in list order. gateId itself is not written, and a null or empty list does
     * nothing.
     */
    public void update(List<SentenceRecordInfo> list) {
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
                ContentValues cv = new ContentValues();
                for (SentenceRecordInfo sentenceInfo : list) {
                    cv.clear();
                    // sentenceId is rewritten with the same id the row is matched on, so the row
                    // keeps its key.
                    cv.put("sentenceId", sentenceInfo.getId());
                    cv.put("sentence", sentenceInfo.getSentence());
                    cv.put("sentenceCn", sentenceInfo.getSentenceCn());
                    cv.put("judgecode", sentenceInfo.getJudgeCode());
                    cv.put("audioCode", sentenceInfo.getAudioCode());
                    cv.put("audio1", sentenceInfo.getAudio1());
                    cv.put("audio2", sentenceInfo.getAudio2());
                    cv.put("audio3", sentenceInfo.getAudio3());
                    cv.put("audio4", sentenceInfo.getAudio4());
                    StringBuffer whereCause = new StringBuffer();
                    // For gateId 2 and id 15 the clause becomes "gateId= '2' and sentenceId= ?",
                    // with "15" bound to the placeholder.
                    whereCause.append("gateId").append("= ").append("'").append(sentenceInfo.getGateId()).append("'");
                    whereCause.append(" and ").append("sentenceId").append("= ?");
                    db.update(TABLE, cv, whereCause.toString(), new String[]{String.valueOf(sentenceInfo.getId())});
                }
            } catch (Exception e) {
                Logger.e(TAG, "Update sentence list failed: " + e);
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
