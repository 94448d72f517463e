// Stand-in for Umeng social sign-in (Sina, Renren): authorises at once and answers with a plain test identity per platform, on the main thread, so the app's own sign-in flow goes on.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SocializeConfig mConfig = new SocializeConfig();

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/**
	 * Completes at once with a fixed uid and token for the platform, with no authorisation page
	 * and no user choice, unlike Umeng, which runs the platform's own sign-in; onError and
	 * onCancel are never called here.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("uid", testUid(platform));
				value.putString("access_token", "token_" + testUid(platform));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				String uid = testUid(platform);
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("screen_name", "test " + platform.name().toLowerCase(Locale.US));
				info.put("profile_image_url", "http://img.example/imghead/" + uid + ".png");
				listener.onComplete(200, info);
			}
		});
	}

	// 每个平台一个固定的测试账号
	private static String testUid(SHARE_MEDIA platform) {
		return "test_" + platform.name().toLowerCase(Locale.US);
	}
}
