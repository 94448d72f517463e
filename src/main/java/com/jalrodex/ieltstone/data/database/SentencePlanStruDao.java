/*
 * Stores and reads sentence plan records in the sentence_plan_stru table through one shared
 * instance obtained from getInstance. Each method opens its own database handle from the shared
 * DatabaseHelper, and all of them except addPlanStru close it before returning, so the calls need
 * no set-up order. addPlanStru passes the plan through its writeObject and readObject pair before
 * binding the result as the plandata value. The two findPlan overloads fill a single
 * SentencePlanData from the matched rows.
 */
package com.jalrodex.ieltstone.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrodex.ieltstone.entiy.SentencePlanData;
import com.jalrodex.ieltstone.tools.Logger;

/**
 * 听力训练计划结构数据库表操作类
 * 
 */
public class SentencePlanStruDao {

	private final String TAG = "SentencePlanStruDao";

	private DatabaseHelper helper = null;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile SentencePlanStruDao instance = null;

	private String table = null;

	private SentencePlanStruDao() {
		this.helper = DatabaseHelper.getInstance();
		this.table = "sentence_plan_stru";
	}

	public static SentencePlanStruDao getInstance() {
		if (instance == null) {
			synchronized (SentencePlanStruDao.class) {
				if (instance == null) {
					instance = new SentencePlanStruDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加保存的剧本句子计划结构
	 * 
	 * @param info
	 */
	public void addPlanStru(SentencePlanData info) {

		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "INSERT INTO " + table + "(level,plan_id,plandata) VALUES (?,?,?)";

		// The object bound as plandata is the one returned by readObject, not info itself, while
		// level and plan_id are still taken from info.
		info.writeObject(info, "");
		SentencePlanData data = SentencePlanData.readObject("");

		Object[] bindArgs1 = { info.getLevel(), info.getPlanId(), data };
		db.execSQL(sql, bindArgs1);
	}

	/**
	 * 删除指定id的剧本计划
	 * 
	 * @param id
	 * @return
	 */
	public int delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// This matches the id column, not the plan_id column that findPlan(String) filters on, and
		// it returns how many rows were removed.
		int result = db.delete(table, "id=?", new String[] { id });
		db.close();
		return result;
	}

	/**
	 * 删除所有剧本计划
	 */
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from " + table);
		db.close();
	}

	/**
	 * 查询指定id的剧本计划
	 * 
	 * @param planId
	 * @return
	 */
	public SentencePlanData findPlan(String planId) {
		SentencePlanData plan = new SentencePlanData();
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			String sql = " SELECT plandata FROM " + table + " where plan_id=? ";
			String[] bindArgs = { planId };
			Cursor cursor = null;
			// Only the rawQuery call sits inside the transaction. If that call throws, cursor
			// stays null and the method returns the empty plan created above rather than null.
			db.beginTransaction();
			try {
				cursor = db.rawQuery(sql, bindArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.v(TAG, "findPlan e = " + e.toString());
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			if (null != cursor) {
				cursor.moveToFirst();
				// The loop walks from the first row until the position equals the row count. Each
				// row overwrites the same plan, so with two matching rows the second one's values
				// win. Column 0 is plandata, read as an int into the sentence count.
				while (cursor.getPosition() != cursor.getCount()) {
					plan.setSentenceCount(cursor.getInt(0));
					Logger.v(TAG, "count = " + plan.getSentenceCount());
					plan.setPlanId(planId);
					String[] str = cursor.getColumnNames();
					Logger.v(TAG, "str = " + str.toString());
					Logger.v(TAG, "planId = " + plan.getPlanId());
					Logger.v(TAG, "PlanName = " + plan.getPlanName());
					Logger.v(TAG, "PlanNo = " + plan.getPlanNo());
					Logger.v(TAG, "Level = " + plan.getLevel());
					Logger.v(TAG, "GroupCount = " + plan.getGroupCount());
					cursor.moveToNext();
				}
				cursor.close();
			}

		} catch (Exception e) {
			// A failure outside the inner try, such as one while reading the cursor, makes the
			// method return null instead of a plan.
			e.printStackTrace();
			plan = null;
		} finally {
			db.close();
		}
		return plan;
	}

	/**
	 * 查询所有的剧本计划
	 * 
	 * @return
	 */
	public SentencePlanData findPlan() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table,
				new String[] { "count", "plan_id", "plan_name", "plan_no" },
				null, null, null, null, null);
		SentencePlanData plan = new SentencePlanData();
		// Each row overwrites the single plan, so the result holds the last row's count, id, name
		// and number, or default fields when the table is empty. count is read as a string and
		// parsed, so a non-numeric value throws NumberFormatException out of the method.
		while (cursor.moveToNext()) {
			plan.setSentenceCount(Integer.parseInt(cursor.getString(0)));
			plan.setPlanId(cursor.getString(1));
			plan.setPlanName(cursor.getString(2));
			plan.setPlanNo(cursor.getString(3));
		}

		db.close();
		cursor.close();
		return plan;
	}

}
