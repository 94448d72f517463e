/*
 * Persists small app values through Android SharedPreferences, with one pair of static ReadX/SaveX
 * helpers per type and many named wrappers that fix the key. Every helper opens a private
 * preferences file whose name equals the key and stores the entry under that same key, so each
 * value lives in its own file. Writes go through commit(), which saves synchronously before
 * returning. Missing entries read back as null for strings, true for booleans and 0 for ints and
 * longs. The gate, series and listen-time wrappers put a token in front of a key suffix and store
 * the current time text from TimeUtil joined to a number.
 */
package com.jalrodex.ieltstone.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.utils.TimeUtil;

public class SharedPreferencesTools {

	/**
	 * Key suffixes appended to a caller's token; they are read at call time and are not final, so
	 * reassigning one makes later calls use keys that differ from those of values already stored.
	 */
	public static String GATE_COUNT= "gate_count";

	public static String GATE_SERIES= "gate_series";

	public static String LISTEN_TIME = "listen_time";

	public SharedPreferencesTools(Context context, String filename) {
		SharedPreferences shared = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when no string has been stored under name; callers such as readUnLock pass that
	 * null on.
	 */
	public static String ReadString(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return settings.getString(name, null);
	}

	public static void SaveString(Context context, String name, String value) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// commit() blocks until the write is done; its boolean success result is dropped here and
		// in the other Save helpers.
		settings.edit().putString(name, value).commit();
	}

	public static boolean ReadBoolean(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// Defaults to true, not false, so a flag that was never saved reads as set.
		return settings.getBoolean(name, true);
	}

	/**
	 * value is a boxed Boolean; passing null throws NullPointerException when it is unboxed for
	 * putBoolean.
	 */
	public static void SaveBoolean(Context context, String name, Boolean value) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean(name, value);
		edit.commit();
	}

	public static int ReadInt(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// 0 is returned for an absent key, so an unsaved counter and a saved zero read back the
		// same.
		return settings.getInt(name, 0);
	}

	public static void SaveInt(Context context, String name, int value) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt(name, value);
		edit.commit();
	}

	public static long ReadLong(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return settings.getLong(name, 0);
	}

	/**
	 * As with SaveBoolean, a null Long throws NullPointerException on unboxing.
	 */
	public static void SaveLong(Context context, String name, Long value) {
		SharedPreferences settings = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(name, value);
		edit.commit();
	}
	public  void setPic(Context context, String Pic) {
		SaveString(context, "percenter_picurl", Pic);
	}
	public  void setName(Context context, String Name) {
		 SaveString(context, "name", Name);
	}
	public  void setQQId(Context context, String Id) {
		SaveString(context, "QQID", Id);
    }
	public String getQQId(Context context){
		return ReadString(context, "QQID");
	}
	
	public  void setSinaId(Context context, String Id) {
		SaveString(context, "SINAID", Id);
    }
	
	//保存登陆token用
	public void setToken(Context context,String token){
		SaveString(context, "TOKEN", token);
	}
	public void setGroupMax(Context context,int maxGroup){
		SaveInt(context, "GROUPMAX", maxGroup);
	}
	
	/**
	 * Stores the three progress parts as separate strings, each in its own file; readUnLock reads
	 * them back from the same three keys.
	 */
	public void saveUnlockProgress(Context context,String titleIndex,String groupIndex,String wordIndex){
		SaveString(context, "titleIndex",titleIndex );
		SaveString(context, "groupIndex", groupIndex);
		SaveString(context, "wordIndex", wordIndex);
	}
	
	/**
	 * Copies the saved progress into static fields of UserDataInfo; any part never saved becomes
	 * null there.
	 */
	public void readUnLock(Context context){
		UserDataInfo.titleIndex=ReadString(context, "titleIndex");
		UserDataInfo.groupIndex=ReadString(context, "groupIndex");
		UserDataInfo.wordIndex=ReadString(context, "wordIndex");
	}
	
	/**
	 * Also caches the value in UserDataInfo.showHelp before returning it; an unsaved value gives
	 * 0.
	 */
	public int  readShowHelp(Context context){
		UserDataInfo.showHelp=ReadInt(context, "showHelp");
		return UserDataInfo.showHelp;
	}
	
	public void saveShowHelp(Context context,int showHelp){
		SaveInt(context, "showHelp",showHelp);
	}

	public static int readSentenceDoneCount(Context context) {
		return ReadInt(context, "sentence_doneCount");
	}

	public static void saveSentenceDoneCount(Context context, int sentenceDoneCount) {
		SaveInt(context, "sentence_doneCount",sentenceDoneCount);
	}

	public static void saveSentenceGroup(Context context, int groupIndex) {
		 SaveInt(context, "sentence_groupIndex",groupIndex);
	}

	public static int readSentenceGroup(Context context) {
		return ReadInt(context, "sentence_groupIndex");
	}
	/**
	 * The index is appended directly to the key, e.g. index 4 reads "word_gp_doneCount4", so each
	 * index has its own counter; the GP, CJ and FL families differ only in their prefix.
	 */
	public static int readWordGPDoneCount(Context context,int index) {
		return ReadInt(context, "word_gp_doneCount"+index);
	}
	public static void saveWordGPDoneCount(Context context, int sentenceDoneCount,int index) {
		SaveInt(context, "word_gp_doneCount"+index,sentenceDoneCount);
	} 
	
	public static int readWordCJDoneCount(Context context,int index) {
		return ReadInt(context, "word_cj_doneCount"+index);
	}
	public static void saveWordCJDoneCount(Context context, int sentenceDoneCount,int index) {
		SaveInt(context, "word_cj_doneCount"+index,sentenceDoneCount);
	} 
	
	public static int readWordFLDoneCount(Context context,int index) {
		return ReadInt(context, "word_fl_doneCount"+index);
	}
	public static void saveWordFLDoneCount(Context context, int sentenceDoneCount,int index) {
		SaveInt(context, "word_fl_doneCount"+index,sentenceDoneCount);
	} 
	
	/**
	 * Whatever the parameter name says, the int stored is the value for index, under "rank" plus
	 * the index, e.g. "rank2".
	 */
	public static void saveBestRank(Context context, int sentenceDoneCount,int index) {
		SaveInt(context, "rank"+index,sentenceDoneCount);
	} 
	
	public static int readBestRank(Context context,int index) {
		return ReadInt(context, "rank"+index);
	}
	public static void saveFLWordIndex(Context context, int position) {
		SaveInt(context, "class_index",position);
	}
	public static int readFLWordIndex(Context context) {
		return ReadInt(context, "class_index");
	}
	public static void saveCJWordIndex(Context context, int position) {
		SaveInt(context, "class_index_cj",position);
	}
	public static int readCJWordIndex(Context context) {
		return ReadInt(context, "class_index_cj");
	}
	/**
	 * The key is the three parts joined by underscores, e.g. "3", "2" and "7" give "3_2_7";
	 * returns null if no path was saved for that sentence.
	 */
	public static String readSentenceRecorder(Context context,String oldTpoNo,String ChapterNo,String SentenceNo) {
		return ReadString(context, oldTpoNo+"_"+ChapterNo+"_"+SentenceNo);
	}
	public static void saveSentenceRecorder(Context context,String oldTpoNo,String ChapterNo,String SentenceNo,String Recorderpath) {
		SaveString(context, oldTpoNo+"_"+ChapterNo+"_"+SentenceNo,Recorderpath);
	}

	public static String readUserId(Context context) {
		return ReadString(context, "UserId");
	}
	public static void saveUserId(Context context, String UserId) {
		SaveString(context, "UserId", UserId);
	}
	public static int readLoaclCount(Context context) {
		return ReadInt(context, "localCount");
	}
	public static void saveLoaclCount(Context context, int localCount) {
		SaveInt(context, "localCount",localCount);
	}
	public static int readTodayCount(Context context) {
		return ReadInt(context, "todayLocalCount");
	}
	public static void saveTodayCount(Context context, int localCount) {
		SaveInt(context, "todayLocalCount",localCount);
	}
	public static int readLXListenDay(Context context) {
		return ReadInt(context, "lxListenDay");
	}
	public static void saveLXListenDay(Context context, int lxListenDay) {
		SaveInt(context, "lxListenDay",lxListenDay);
	}
	/**
	 * Returns 0 when no timestamp has been saved.
	 */
	public static long readTimeStamp(Context context) {
		return ReadLong(context, "TimeChuo");
	}
	public static void saveTimeStamp(Context context, long TimeChuo) {
		SaveLong(context, "TimeChuo", TimeChuo);
	}
	public static String readNoNameToken(Context context) {
		return ReadString(context, "noNameToken");
	}
	public static void saveNoNameToken(Context context, String noNameToken) {
		SaveString(context, "noNameToken", noNameToken);
	}


	//值为当前时间字符串后接关卡计数
	public static String getGateValue(Context context,String token){
		// The key is token followed by GATE_COUNT, e.g. token "abc" gives "abcgate_count"; the raw
		// time-plus-count string is returned unparsed, or null if nothing was saved.
		String value = ReadString(context, token+ GATE_COUNT);

		return value;
	}
	public static void saveGateCount(Context context,String token,int gateCount){
		// The count is appended straight after the time text with no separator, so a count of 12
		// gives the time text followed by "12"; a reader must know the time text's length to split
		// the two apart.
		String time = TimeUtil.getTimeVhall();
		String value = time + gateCount + "";
		SaveString(context, token + GATE_COUNT, value);
	}
	public static void delGateCount(Context context,String token){
		String time = TimeUtil.getTimeVhall();
		// Writes the same shape as saveGateCount with a count of 0, resetting the counter while
		// stamping the current time.
		String value = time + "0";
		SaveString(context, token + GATE_COUNT, value);
	}

	//值为当前时间字符串
	public static String getGateSeriesValue(Context context,String token){
		String value = ReadString(context, token+ GATE_SERIES);

		return value;
	}
	public static void saveGateSeries(Context context,String token){
		String time = TimeUtil.getTimeVhall();
		// Only the current time text is stored, with no count after it.
		String value = time + "";
		SaveString(context, token + GATE_SERIES, value);
	}

	//统计听力时间
	public static String getListenTimeValue(Context context,String token){
		String value = ReadString(context, token+ LISTEN_TIME);

		return value;
	}
	public static void saveListenTimeValue(Context context,String token,int totalDuration){
		String time = TimeUtil.getTimeVhall();
		// Stores the time text followed by totalDuration, e.g. a duration of 90 gives the time
		// text then "90"; callers set the unit of totalDuration.
		String value = time + totalDuration + "";
		SaveString(context, token + LISTEN_TIME, value);
	}

}
