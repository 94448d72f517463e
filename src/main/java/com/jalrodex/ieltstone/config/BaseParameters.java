/*
 * Mutable static state shared across the app. No field is initialised here, so each starts as
 * null, 0 or false until other code assigns it.
 */
package com.jalrodex.ieltstone.config;

import android.net.Uri;

import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

/**
 * 全局参数
 */
public class BaseParameters {

	/** 用户信息 */
	public static SharedPreferencesTools userInfo;

	/** QQ登录 */
	public static Tencent mTencent;
	public static QQAuth mQQAuth;

	/** 上传文件的key */
	public static String objectKey;
	/** 音频目录 */
	public static String audioPath;

	/** 拍照 */
	public static int takePhoto;
	public static boolean photoHave;
	public static Uri uri;
}
