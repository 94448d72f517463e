/*
 * Logs at debug, info or error level through Android's Log; every method prefixes "", so a null
 * message is printed as "null" rather than passed on.
 */
package com.jalrodex.spoken.utils;

import android.util.Log;

/**
 * 口语模块日志
 */
public class SpokenLoger {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    /** flag 为 true 时才打印 */
    public static void d(boolean flag, String tag, String msg) {
        if (flag) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
