/*
 * Reads and writes values in one private SharedPreferences file used by every method: a boolean
 * auto flag and string values under keys chosen by the caller.
 */
package com.jalrodex.ieltstone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的偏好设置存取
 */
public class SharedUtils {

	private static final String FILE_NAME = "shared_config";
	private static final String KEY_AUTO = "isAuto";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 是否自动播放/翻页 */
	public static boolean getisAuto(Context context) {
		// False when the key has never been stored.
		return getSp(context).getBoolean(KEY_AUTO, false);
	}

	public static void setisAuto(Context context, boolean isAuto) {
		// commit writes at once and blocks until the write finishes; its result is not checked.
		getSp(context).edit().putBoolean(KEY_AUTO, isAuto).commit();
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// Null when nothing has been stored under the key.
		return getSp(context).getString(key, null);
	}
}
