/*
 * Gates android.util.Log calls by LOG_LEVEL. Each method logs only when LOG_LEVEL is greater than
 * its own threshold.
 */
package com.jalrodex.ieltstone.tools;

import android.util.Log;

public class Logger
{
    /**
     * At 6 all five methods log. At 3 only w and e still log, and at 1 nothing logs.
     */
    private static int LOG_LEVEL = 6;
    private final static int VERBOSE = 5;
    private final static int DEBUG = 4;
    private final static int INFO = 3;
    private final static int WARN = 2;
    private final static int ERROR = 1;
    public static void v(String tag, String msg) {
        if (LOG_LEVEL > 5) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > 4) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > 3) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > 2) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > 1) {
            Log.e(tag, msg);
        }
    }
}
