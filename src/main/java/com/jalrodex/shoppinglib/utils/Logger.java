/*
 * Writes debug and info logs; prefixing "" turns a null message into "null".
 */
package com.jalrodex.shoppinglib.utils;

import android.util.Log;

/**
 * 日志管理类
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }
}
