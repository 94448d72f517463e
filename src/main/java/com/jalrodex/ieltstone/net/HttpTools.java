/*
 * Sends GET and POST requests through one shared AsyncHttpClient and builds the common request
 * parameters carrying the login token. Each get or post overload first checks connectivity using
 * the context held by the callback handler. It then hands the URL, optional RequestParams and
 * handler to the client and logs the URL. The overloads differ only in handler type: each of the
 * four handler classes declares its own public context field, so the concrete type is needed to
 * read it. Results arrive later on the handler's callbacks, never as return values.
 */
package com.jalrodex.ieltstone.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.data.DataCenter;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.handler.AppAsyncHttpResponseHandler;
import com.jalrodex.ieltstone.net.handler.AppBinaryHttpResponseHandler;
import com.jalrodex.ieltstone.net.handler.AppJsonHttpResponseHandler;
import com.jalrodex.ieltstone.net.handler.AppResponseHandlerInterface;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.NetworkUtils;

/**
 * 功能：网络参数 配置
 */
public class HttpTools {

	/** 请求 标签 */
	private static final String	TAG			= "HttpConfig";
	/**
	 * Single client shared by every request; anything configured on it through getClient, such as
	 * timeouts or headers, applies to all later calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	public static AsyncHttpClient getClient() {
		return client;
	}
	
	/** 获取请求 的 公共的 参数 RequestParams */
	public static RequestParams getParams() {
		// A fresh RequestParams is built per call, so callers may add their own keys without
		// affecting other requests; it starts with only the token entry.
		RequestParams params = new RequestParams();
		UserDataInfo userToken = DataCenter.userToken;
		// The token is read from the static UserDataInfo.token field at call time, so a token
		// stored after login is picked up by the next request.
		params.add(Protocol.KEY_TOKEN, UserDataInfo.token);
		return params;
	}

	/** 自定义 Get 请求 */
	public static void get(String url, AppResponseHandlerInterface responseHandler) {
		// Connectivity is checked through responseHandler.context before anything is sent; the
		// same pattern repeats in every overload below.
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, responseHandler);
			// Logging follows dispatch and does not wait for the reply, because the client runs
			// the request asynchronously and reports through the handler.
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}
	/** 自定义 Get 请求 */
	public static void get(String url, AppAsyncHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}

	/** 自定义 Get 请求 */
	public static void get(String url, RequestParams params, AppAsyncHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, params, responseHandler);
			// The log line joins the URL and params.toString() with a question mark, for example
			// url?token=abc, which matches the query string this GET sends.
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.delete(url, responseHandler);
		}
	}

	/** 自定义 Get 请求 */
	public static void get(String url, AppJsonHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}

	/** 自定义 Get 请求 */
	public static void get(String url, RequestParams params, AppJsonHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, params, responseHandler);
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.delete(url, responseHandler);
		}
	}
	
	/** 自定义 Get 请求 */
	public static void get(String url, AppBinaryHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.get(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}
	/** 自定义 Post 请求 */
	public static void post(String url, RequestParams params, AppResponseHandlerInterface responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, params, responseHandler);
			// For POST the parameters travel in the request body, yet the log still prints them
			// after a question mark, so the logged line is not the literal request URL.
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.delete(url, responseHandler);
		}

	}

	/** 自定义 Post 请求 */
	public static void post(String url, AppAsyncHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}

	/** 自定义 Post 请求 */
	public static void post(String url, RequestParams params, AppAsyncHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, params, responseHandler);
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.delete(url, responseHandler);
		}

	}

	/** 自定义 Post 请求 */
	public static void post(String url, AppJsonHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}

	/** 自定义 Post 请求 */
	public static void post(String url, RequestParams params, AppJsonHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, params, responseHandler);
			Logger.i(TAG, "url = " + url + "?" + params.toString());
		} else {
			client.delete(url, responseHandler);
		}

	}
	
	/**
	 * Posts without parameters; the binary handler receives the reply whatever its content type.
	 */
	public static void post(String url, AppBinaryHttpResponseHandler responseHandler) {
		if (NetworkUtils.isNetworkAvailable(responseHandler.context)) {
			client.post(url, responseHandler);
			Logger.i(TAG, "url = " + url);
		} else {
			client.delete(url, responseHandler);
		}
	}

}
