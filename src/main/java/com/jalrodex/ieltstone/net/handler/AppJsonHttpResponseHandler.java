/*
 * Abstract base for async HTTP response handlers that keeps the caller's Context in a public
 * field; all response handling is left to subclasses.
 */
package com.jalrodex.ieltstone.net.handler;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 功能：网络请求回调标准类；HttpTools 只用到它的 Context
 */
public abstract class AppJsonHttpResponseHandler extends AsyncHttpResponseHandler {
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
}
