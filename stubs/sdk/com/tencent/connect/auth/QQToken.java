// Stand-in for the Tencent QQ SDK's token: the openid and access token of the signed-in user.
package com.tencent.connect.auth;

public class QQToken {

	private String mOpenId;
	private String mAccessToken;
	private long mExpireTime;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	// expiresIn: 秒
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpireTime;
	}
}
