/*
 * Returns the screen width and height in raw pixels, taken from the Context's resource display
 * metrics.
 */
package com.jalrodex.ieltstone.tools;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DeviceUtils {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
