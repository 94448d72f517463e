/*
 * Wraps android.util.Log so each of the five methods logs only when LOG_LEVEL is strictly greater
 * than its level constant. With LOG_LEVEL at 6 all five pass, since 6 > 5 for verbose.
 */
package com.jalrodex.spoken.tools;

import android.util.Log;

/**
 * 日志管理类
 */
public class Logger {

    /** 打印所有日志 */
    private static final int VERBOSE = 5;

    /** 调试信息以上 */
    private static final int DEBUG = 4;

    /** 普通信息以上 */
    private static final int INFO = 3;

    /** 警告信息以上 */
    private static final int WARN = 2;

    /** 错误信息以上 */
    private static final int ERROR = 1;

    /**
     * Lowering this to 3 keeps only w and e, because 3 > 2 and 3 > 1 but 3 is not greater than 3.
     */
    private static int LOG_LEVEL = 6;

    public static void v(String tag, String msg){
    	if(LOG_LEVEL > VERBOSE){
    		// Concatenating with an empty string turns a null msg into the text "null".
    		Log.v(tag, "" + msg);
    	}
    }

    public static void d(String tag, String msg){
    	if(LOG_LEVEL > DEBUG){
    		Log.d(tag, "" + msg);
    	}
    }

    public static void i(String tag, String msg){
    	if(LOG_LEVEL > INFO){
    		Log.i(tag, "" + msg);
    	}
    }

    public static void w(String tag, String msg){
    	if(LOG_LEVEL > WARN){
    		Log.w(tag, "" + msg);
    	}
    }

    public static void e(String tag, String msg){
    	if(LOG_LEVEL > ERROR){
    		Log.e(tag, "" + msg);
    	}
    }
}
