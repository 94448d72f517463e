/*
 * Keeps the file path of each user recording in sentenceRecorderDB, keyed by book number (stored
 * as tpo_no), chapter and sentence. A shared instance from getInstance serves all callers, and
 * each method opens a handle from the shared DatabaseHelper and closes it before returning.
 * Recordings are added one row at a time and removed by path or all at once. They are looked up
 * either as the list for a whole chapter or as the single path for one sentence.
 */
package com.jalrodex.ieltstone.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrodex.ieltstone.entiy.SentenceRecorderData;

import java.util.ArrayList;

/**
 * 剧本用户录音数据库表操作类
 *
 */
public class SentenceRecorderDao {

	private final String TAG = "SentenceRecorderDao";

	private DatabaseHelper helper = null;

	private static volatile SentenceRecorderDao instance = null;

	private String table = null;

	private SentenceRecorderDao() {
		this.helper = DatabaseHelper.getInstance();
		this.table = "sentenceRecorderDB";
	}

	public static SentenceRecorderDao getInstance() {
		if (instance == null) {
			synchronized (SentenceRecorderDao.class) {
				if (instance == null) {
					instance = new SentenceRecorderDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 新增剧本录音
	 *
	 * @param bookId
	 * @param chapterNo
	 * @param sentence_no
	 * @param recorderDir
	 * @return
	 */
	public long addSentenceRecorder(String bookId, String chapterNo, String sentence_no, String recorderDir) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tpo_no", bookId);
		values.put("chapter_no", chapterNo);
		values.put("sentence_no", sentence_no);
		values.put("recorder_dir", recorderDir);
		// Returns the new row id, or -1 when SQLite rejects the insert. bookId goes into the
		// tpo_no column that both lookups filter on.
		long result = db.insert(table, null, values);
		db.close();
		return result;
	}

	/**
	 * 删除剧本录音
	 *
	 * @param recorder_dir
	 * @return
	 */
	public int delete(String recorder_dir) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes by path, so every row that shares that path is removed, and the count of removed
		// rows is returned.
		int result = db.delete(table, "recorder_dir = ?", new String[] { recorder_dir });
		db.close();
		return result;
	}

	/**
	 * 删除所有剧本录音数据
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();

	}

	/**
	 * 查询所有剧本的录音目录
	 *
	 * @return
	 */
	public ArrayList<SentenceRecorderData> findSentenceRecorder(String tpo_no, String chapter_no) {
		ArrayList<SentenceRecorderData> infoList = new ArrayList<SentenceRecorderData>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Log.v(TAG, "db = " + db);
		// Returns an empty list when nothing matches. Each row becomes its own
		// SentenceRecorderData holding the sentence number and path.
		Cursor cursor = db.query(table, new String[] { "sentence_no", "recorder_dir" }, "tpo_no = ? and chapter_no = ?", new String[] { tpo_no, chapter_no }, null, null, null);
		Log.v(TAG, "cursor = " + cursor);
		while (cursor.moveToNext()) {
			SentenceRecorderData info = new SentenceRecorderData();
			info.setSentenceNum(cursor.getString(0));
			info.setRecorderDir(cursor.getString(1));
			infoList.add(info);
			Log.v(TAG, "findWord query success");
		}
		db.close();
		cursor.close();
		return infoList;
	}

	public String findSentenceRecorder(String tpo_no, String chapter_no, String sentence_no) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Stays the empty string when no row matches. With several matching rows, the loop keeps
		// the path from the last one.
		String recorder_dir = "";
		Log.v(TAG, "db = " + db);
		Cursor cursor = db.query(table, new String[] { "recorder_dir" }, "tpo_no = ? and chapter_no = ? and sentence_no = ?", new String[] { tpo_no, chapter_no, sentence_no }, null, null, null);
		Log.v(TAG, "cursor = " + cursor);
		while (cursor.moveToNext()) {

			recorder_dir = cursor.getString(0);
			Log.v(TAG, "findWord query success");
		}
		db.close();
		cursor.close();
		return recorder_dir;
	}

}
