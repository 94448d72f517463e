// Stand-in for xUtils 2's HttpUtils: real HTTP file downloads (HttpURLConnection on a background thread), callbacks posted to the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

	public HttpHandler<File> download(String url, String target, boolean autoResume,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, callback);
		new Thread(handler, "HttpUtils-download").start();
		return handler;
	}

	// autoRename: 文件总是保存为 target，调用方之后按 target 找文件
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		return download(url, target, autoResume, callback);
	}
}
