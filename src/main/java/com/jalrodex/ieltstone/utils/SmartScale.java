/*
 * Returns the default display's height in pixels, read through the activity's window manager into
 * a new DisplayMetrics.
 */
package com.jalrodex.ieltstone.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class SmartScale {

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
