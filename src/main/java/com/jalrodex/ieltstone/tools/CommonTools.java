/*
 * Static helpers for short toasts, the app's version name and code, and an external storage check.
 * Both version getters go through getPackageInfo, which returns null when the lookup fails, so
 * they fall back to "" and 0. checkSdCard stores its answer in the shared isSdCard flag as well as
 * returning it.
 */
package com.jalrodex.ieltstone.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

/**
 * 通用工具：提示、版本号、SD卡检查
 */
public class CommonTools {

	/** 是否已检查过SD卡 */
	public static boolean isCheck = false;
	/** SD卡是否可用 */
	public static boolean isSdCard = false;

	/** context 为 null（如回调到来时片段已离开界面）时不提示 */
	public static void showShortToast(Context context, String msg) {
		if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		if (context != null) Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查SD卡是否挂载
	 */
	public static boolean checkSdCard() {
		// Only the MEDIA_MOUNTED state counts as available; read-only or removed storage sets
		// isSdCard to false.
		isSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		return isSdCard;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
