/*
 * Binds the logged-in user to the push service on the server when the broadcast arrives. It only
 * does so when the user is logged in and a push user id is known. It posts a JSON body with the
 * app user id and the push user and channel ids, and sends the session token as a header. The
 * response is only logged.
 */
package com.jalrodex.ieltstone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 登录后把百度推送的用户和频道绑定到服务器
 */
public class BindHaiwuServerPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing is sent before login or before push registration has filled the push user id, so
		// an early broadcast is simply ignored.
		if (UserDataInfo.isLogined && !StringUtils.isEmpty(Constants.BAIDU_USERID)) {
			Header[] requestHeaders = new BasicHeader[2];
			HttpEntity resEntity = null;
			// If building a header or the JSON body throws, the exception is swallowed and
			// resEntity may still be null when the post below is made.
			try {
				requestHeaders[0] = new BasicHeader("token", UserDataInfo.token);
				requestHeaders[1] = new BasicHeader("Accept", "application/json");
				JSONObject item = new JSONObject();
				item.put("userId", UserDataInfo.userId);
				item.put("user_id", Constants.BAIDU_USERID);
				item.put("channel_id", Constants.BAIDU_CHANNELID);
				item.put("flag", 1);
				String entityStr = item.toString();
				resEntity = new StringEntity(entityStr, "UTF-8");
			} catch (Exception e) {
			}
			// The post runs asynchronously through the shared client, and onReceive returns at
			// once. The callbacks below only write log lines; they change no state and do not
			// retry.
			HttpTools.getClient().post(context, "https://api.example/ielts/service/user/push/bind", requestHeaders, resEntity,
					"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String responseString = new String(responseBody);
							Logger.d("推送班的成功","success");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Logger.d("推送班的失败","failure");
						}
					});
		}
	}


}
