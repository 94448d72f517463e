// Stand-in for the Tencent QQ SDK's sign-in: no QQ client here, so a login succeeds at once with a plain test identity, answered on the main thread, and the app's own flow goes on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	// 测试账号
	private static final String TEST_OPENID = "test_qq";
	private static final String EXPIRES_IN = "7776000";

	private final QQAuth mQQAuth;

	private Tencent(QQAuth qqAuth) {
		mQQAuth = qqAuth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public int loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		final QQToken token = mQQAuth.getQQToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String accessToken = "token_" + TEST_OPENID;
				token.setOpenId(TEST_OPENID);
				token.setAccessToken(accessToken, EXPIRES_IN);
				try {
					JSONObject values = new JSONObject();
					values.put("ret", 0);
					values.put("openid", TEST_OPENID);
					values.put("access_token", accessToken);
					values.put("expires_in", EXPIRES_IN);
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return mQQAuth.isSessionValid();
	}

	public QQToken getQQToken() {
		return mQQAuth.getQQToken();
	}
}
