package com.jalrodex.ieltstone.net.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.net.FlagHandle;
import com.jalrodex.ieltstone.tools.Logger;

import org.apache.http.Header;

/**
 * 功能：网络请求回调标准类，返回解析后的json对象
 */
public abstract class AppJsonHttpResponseHandler extends AsyncHttpResponseHandler {
	private static final String TAG = AppJsonHttpResponseHandler.class.getSimpleName();
	/** Context */
	public Context context;

	/**
	 * 构造一个http回调对象
	 * @param context
	 *            弹出Dialog、Toast时需要使用的Context对象
	 */
	public AppJsonHttpResponseHandler(Context context) {
		this.context = context;
	}

	/**
	 * 网络请求成功时的回调方法
	 * @param json
	 *            服务器返回的json对象
	 */
	public abstract void Success(JSONObject json);

	/**
	 * 服务器返回的数据校验失败时的回调方法
	 */
	public abstract void Failure();

	/** 网络请求连接失败时的回调方法,仅提示信息 */
	@Override
	public void onFailure(int code, Header[] arg1, byte[] arg2, Throwable arg3) {
		Logger.i(TAG, "网络连接失败   code = " + code);
	}

	/** 接收到服务器返回的信息时的回调方法 */
	@Override
	public void onSuccess(int code, Header[] arg1, byte[] arg2) {
		String content = new String(arg2);
		Logger.d(TAG, "onSuccess = " + content);
		JSONObject jsonContent = JSONObject.parseObject(content);
		if (FlagHandle.parseResponse(context, jsonContent)) {
			Success(jsonContent);
		} else {
			Failure();
		}
	}
}
