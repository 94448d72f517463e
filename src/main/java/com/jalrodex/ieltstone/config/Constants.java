/*
 * Mixes true constants with mutable static state that other code reads and writes at run time. The
 * storage paths are computed once, when the class is first loaded, so they reflect the storage
 * directories at that moment. TIMESTAMPINTERVAL works out to 24 × 60 × 60 × 1000 = 86,400,000
 * milliseconds.
 */
package com.jalrodex.ieltstone.config;

import android.os.Environment;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 全局常量与运行时状态
 */
public class Constants {

	/** 设备号 */
	public static String DeviceIMEI;

	/** SD卡根目录 */
	public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** 应用私有目录 */
	public static String DATA_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/com.jalrodex.ieltstone";
	/** 音频存储根目录 */
	public static String STOPATH = SD_PATH;

	/** 一天的毫秒数 */
	public static final long TIMESTAMPINTERVAL = 24 * 60 * 60 * 1000L;

	/** 本地未上传的听音量 */
	public static int localCount = 0;

	public static int Version;

	/** 登录/注册页面的来源 */
	public static String loginClassFrom = "";
	/**
	 * Both source fields start as empty strings, not null, so equals can be called on them without
	 * a null check.
	 */
	public static String registerClassFrom = "";

	/** 百度推送 */
	public static String BAIDU_USERID;
	public static String BAIDU_CHANNELID;

	/** 直播 */
	public static String LIVEBROADCAST_URL;
	public static String LIVEBROADCAST_ID;

	/** 微信 */
	public static IWXAPI api;

	/**
	 * Each flag starts from the default written here and is kept only in memory, so all of them
	 * return to these defaults when the process restarts.
	 */
	public static boolean isShowStartPage = false;
	public static boolean isFirstPZ = true;
	public static boolean isFirstReadProgress = true;
	public static boolean isFLFirstReadWordIndex = true;
	public static boolean isCJFirstReadWordIndex = true;
	public static boolean isFirstGPGetTitle = true;
	public static boolean isFirstFLGetTitle = true;
	public static boolean isFirstCJGetTitle = true;
	public static boolean isReadSentenceGroupIndex = true;

	/** 测试开关 */
	public static boolean isTestXueBa = false;
	public static boolean isWordPraticeTest = false;
	public static boolean isSentenceListenTest = false;
	public static boolean isSentencePraticeTest = false;
}
