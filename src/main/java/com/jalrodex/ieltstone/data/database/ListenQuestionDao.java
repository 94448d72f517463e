/*
 * Stores listening material in two tables. listenRecord rows link a listening id to a course (kept
 * in classId) with image and audio URLs. listenQuestionRecord holds the questions, keyed by
 * listenId. The question methods open their own database handle and close it when they finish. The
 * listening-entry methods use a handle supplied by the caller and leave it open. Failures are
 * logged rather than thrown.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.ListeningInfo;
import com.jalrodex.ieltstone.entiy.ListeningQuestionsData;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListenQuestionDao {
	private static final String TAG = "TPO 21day: ListenQuestionDao";
	/**
	 * Created on the first getInstanse call and then shared by every caller.
	 */
	private static ListenQuestionDao dao = null;
	private DatabaseHelper helper;
	private String TABLE_Listen = "listenRecord";
	private String TABLE_Question = "listenQuestionRecord";

	private ListenQuestionDao() {
		helper = DatabaseHelper.getInstance();
	}

	public static synchronized ListenQuestionDao getInstanse() {
		if (dao == null) {
			dao = new ListenQuestionDao();
		}
		return dao;
	}
	
	
	/**
	 * Writes one question row per item. A null or empty list is logged and skipped. The result of
	 * each insert is not checked. An exception ends the loop, but rows written before it are kept.
	 * The database is closed in the finally block.
	 */
	public void insert(List<ListeningQuestionsData> data) {
		SQLiteDatabase db = null;
		if (data == null || data.isEmpty()) {
			Logger.e(TAG, "Insert questions list failed, cause: the list is null or empty ");
			return;
		}
		try {
			db = helper.getReadableDatabase();
			ContentValues values = new ContentValues();
			for (ListeningQuestionsData item : data) {
				values.clear();
				values.put("questionId", item.getId());
				values.put("listenId ", item.getListeningId());
				values.put("seqNum", item.getSeqNum());
				values.put("question", item.getQuestion());
				values.put("answer", item.getAnswer());
				values.put("optionA", item.getOptionA());
				values.put("optionB", item.getOptionB());
				values.put("optionC", item.getOptionC());
				values.put("optionD", item.getOptionD());
				values.put("audioUrl", item.getAudio());
				values.put("reAudioUrl", item.getReAudio());
				db.insert(TABLE_Question, null, values);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Insert questions list failed: " + e);
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Adds one listenRecord row, storing the course id in the classId column. A null entry is
	 * ignored. The caller's handle is used and not closed.
	 */
	public void insert(ListeningInfo data, SQLiteDatabase db) {
		if (data != null) {
			try {
				ContentValues values = new ContentValues();
				values.clear();
				values.put("listenId", data.getListeningId());
				values.put("classId", data.getCourseId());
				values.put("imgUrl", data.getImgUrl());
				values.put("audioUrl", data.getAudioUrl());
				long l = db.insert(TABLE_Listen, null, values);
				Logger.i(TAG, "insert the ListeningInfo, result:" + (l > 0 ? "success" : "failed"));
			} catch (Exception e) {
				Logger.e(TAG, "Insert ListeningInfo list failed: " + e);
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Selects every column (the projection is null) of the questions for one listening id and maps
	 * each row by column name. For listeningId 5 the where clause is listenId= '5'. Rows read
	 * before an exception are still returned. Both the cursor and the database are closed
	 * afterwards.
	 */
	public ArrayList<ListeningQuestionsData> getAllQuestionList(int listeningId) {
		ArrayList<ListeningQuestionsData> data = new ArrayList<ListeningQuestionsData>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			StringBuffer where = new StringBuffer();
			where.append("listenId" + "= '" + listeningId + "'");
			cursor = db.query(TABLE_Question, null, where.toString(), null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ListeningQuestionsData item = new ListeningQuestionsData();
					int idColumn = cursor.getColumnIndex("questionId");
					int listenIdColumn = cursor.getColumnIndex("listenId");
					int seqNumColumn = cursor.getColumnIndex("seqNum");
					int questionColumn = cursor.getColumnIndex("question");
					int answerColumn = cursor.getColumnIndex("answer");
					int optionAColumn = cursor.getColumnIndex("optionA");
					int optionBColumn = cursor.getColumnIndex("optionB");
					int optionCColumn = cursor.getColumnIndex("optionC");
					int optionDColumn = cursor.getColumnIndex("optionD");
					int audioColumn = cursor.getColumnIndex("audioUrl");
					int reAudioColumn = cursor.getColumnIndex("reAudioUrl");
					item.setId(cursor.getInt(idColumn));
					item.setListeningId(cursor.getInt(listenIdColumn));
					item.setSeqNum(cursor.getInt(seqNumColumn));
					item.setQuestion(cursor.getString(questionColumn));
					item.setAnswer(cursor.getString(answerColumn));
					item.setOptionA(cursor.getString(optionAColumn));
					item.setOptionB(cursor.getString(optionBColumn));
					item.setOptionC(cursor.getString(optionCColumn));
					item.setOptionD(cursor.getString(optionDColumn));
					item.setAudio(cursor.getString(audioColumn));
					item.setReAudio(cursor.getString(reAudioColumn));
					data.add(item);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the all word exam by listeningId failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return data;
	}
	
	/**
	 * Returns the first listenRecord row whose classId equals courseId. When nothing matches, or
	 * on error, it returns a new ListeningInfo with default field values instead of null. Callers
	 * therefore have to inspect its fields rather than test for null. The caller's handle stays
	 * open, and only the cursor is closed.
	 */
	public ListeningInfo getListeningInfo(int courseId, SQLiteDatabase db) {
		ListeningInfo data = new ListeningInfo();
		Cursor cursor = null;
		try {
			StringBuffer where = new StringBuffer();
			where.append("classId" + "= '" + courseId + "'");
			cursor = db.query(TABLE_Listen, new String[] { "listenId", "classId", "imgUrl", "audioUrl" }, where.toString(), null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				int idColumn = cursor.getColumnIndex("listenId");
				int classIdColumn = cursor.getColumnIndex("classId");
				int urlColumn = cursor.getColumnIndex("imgUrl");
				int audioUrlColumn = cursor.getColumnIndex("audioUrl");
				data.setListeningId(cursor.getInt(idColumn));
				data.setCourseId(cursor.getInt(classIdColumn));
				data.setImgUrl(cursor.getString(urlColumn));
				data.setAudioUrl(cursor.getString(audioUrlColumn));
			}
		} catch (Exception e) {
			Logger.e(TAG, "Get the listen by courseId failed: " + e);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
}
