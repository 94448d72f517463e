/*
 * Keeps app-wide state in static fields: init fills the two user objects from stored preferences
 * and takes the version name and code from CommonTools, while width, height and platform are not
 * set here.
 */
package com.jalrodex.ieltstone.data;

import android.content.Context;

import com.jalrodex.ieltstone.tools.CommonTools;

public class DataCenter {
	public static UserData userData;
	public static UserDataInfo userToken;
	public static String versionName;
	public static int versionCode;
	public static int width;
	public static int height;
	public static int platform;

	/**
	 * Call this before reading the fields, because until then they hold null or 0.
	 */
	public static void init(Context mContext) {
		userData = UserData.getUserData(mContext);
		userToken = UserDataInfo.getUserToken(mContext);
		versionName = CommonTools.getVersionName(mContext);
		versionCode = CommonTools.getVersionCode(mContext);
	}
	
	private static int lxDay = 0;
	
	public static void setLxDay(int mLxDay) {
		lxDay = mLxDay;
	}
	
	public static int getLxDay() {
		return lxDay;
	}

}
