/*
 * A new formatter on each call avoids sharing a SimpleDateFormat across threads; it uses the
 * default locale and time zone.
 */
package com.welbelix.aframe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统工具
 */
public class SystemTool {

	/**
	 * 毫秒时间戳转为 yyyy-MM-dd HH:mm
	 */
	public static String getTimFromStamp(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sdf.format(new Date(timeStamp));
	}
}
