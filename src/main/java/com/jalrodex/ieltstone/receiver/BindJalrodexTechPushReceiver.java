/*
 * Registers this device's push identifiers with the backend whenever the broadcast arrives, by
 * POSTing a JSON body. The endpoint depends on shared static state: when UserDataInfo reports a
 * login and Constants.BAIDU_USERID is non-empty, the user's token and userId go to the bind
 * endpoint. Every other case (logged in without a push id, or not logged in) goes to bindNoUser
 * with an empty token and no userId. In both paths the response handlers only log, so nothing
 * reports the outcome back to the caller.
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

public class BindJalrodexTechPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String str = null;
		// Both branches fill exactly these two slots before posting.
		Header[] headers = new BasicHeader[2];
		// If building the JSON body throws, entity stays null and the request is still sent.
		HttpEntity entity = null;

		//已经登录，已经注册百度推送
		if (UserDataInfo.isLogined && !StringUtils.isEmpty(Constants.BAIDU_USERID)) {

			try {

				headers[0] = new BasicHeader("token", UserDataInfo.token);
				headers[1] = new BasicHeader("Accept", "application/json");

				JSONObject object = new JSONObject();
				object.put("userId", UserDataInfo.userId);
				object.put("user_id", Constants.BAIDU_USERID);// Put
				// your
				// info
				// to
				// JSON
				// by
				// this
				// way
				object.put("channel_id", Constants.BAIDU_CHANNELID);
				// Both branches send flag 1.
				object.put("flag", 1);
				str = object.toString();
				entity = new StringEntity(str, "UTF-8");

			} catch (Exception e) {
			}

			// The post is asynchronous, so onReceive returns before any response arrives and the
			// handler runs later.
			HttpTools.getClient().post(context, "https://api.example/ielts/service/user/push/bind", headers, entity, "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String content = new String(arg2);
					Logger.d("推送成功", "success");
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Logger.d("推送失败","failure");
				}
			});
		}
		//已经登录，未注册百度推送
		//未登录，已经注册百度推送
		else{

			try {

				// This path sends an empty token header rather than omitting it.
				headers[0] = new BasicHeader("token", "");
				headers[1] = new BasicHeader("Accept", "application/json");

				JSONObject object = new JSONObject();
				object.put("user_id", Constants.BAIDU_USERID);// Put
				// your
				// info
				// to
				// JSON
				// by
				// this
				// way
				object.put("channel_id", Constants.BAIDU_CHANNELID);
				object.put("flag", 1);
				str = object.toString();
				entity = new StringEntity(str, "UTF-8");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This request also runs when Constants.BAIDU_USERID is empty, in which case user_id
			// goes out as that empty value.
			HttpTools.getClient().post(context, "https://api.example/ielts/service/user/push/bindNoUser", headers, entity, "application/json", new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String content = new String(arg2);
					Logger.d("推送成功","success");
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Logger.d("推送失败","failure");
				}
			});
		}
	}
}
