// Stand-in for the Tencent QQ SDK's user info: answers the profile of the signed-in test identity on the main thread, or an error when the session is not valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mToken.isSessionValid()) {
					listener.onError(new UiError(100030, "session not valid", null));
					return;
				}
				String openId = mToken.getOpenId();
				try {
					JSONObject json = new JSONObject();
					json.put("ret", 0);
					json.put("nickname", "test qq");
					json.put("figureurl_qq_1", "http://img.example/imghead/" + openId + "_40.png");
					json.put("figureurl_qq_2", "http://img.example/imghead/" + openId + "_100.png");
					listener.onComplete(json);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
