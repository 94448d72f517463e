/*
 * Runs HTTP GET and POST requests on a shared pool of three daemon threads and hands each result
 * back on the main thread. Both get() and post() go through request(), which calls onRequest() on
 * the caller's thread. A worker thread then opens the connection, applies headers and body, reads
 * the whole response as UTF-8 text and keeps the first value of each response header. A 2xx status
 * goes to deliverSuccess(); any other status or any exception goes to deliverError(); both post to
 * a main-looper Handler and skip a null listener. The single instance is created lazily under a
 * class lock.
 */
package com.jalrodex.android.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 简单的网络请求管理：请求在后台线程执行，回调在主线程
 */
public class RequestManager {

	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each phase may take up
	 * to 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	private static RequestManager instance;

	private Context mContext;
	private Handler mHandler;
	private ExecutorService mExecutor;

	/**
	 * Both result callbacks receive url and actionId back unchanged, as they were passed to get()
	 * or post().
	 */
	public interface RequestListener {
		void onSuccess(String response, Map<String, String> headers, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);

		void onRequest();
	}

	private RequestManager() {
		mHandler = new Handler(Looper.getMainLooper());
		// Daemon threads do not keep the process alive on their own; at most three requests run at
		// once and the rest wait in the pool's queue.
		mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "RequestManager");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public void get(String url, Map<String, String> headers, RequestListener listener, int actionId) {
		request("GET", url, null, headers, listener, actionId);
	}

	public void post(String url, String body, Map<String, String> headers, RequestListener listener, int actionId) {
		request("POST", url, body, headers, listener, actionId);
	}

	private void request(final String method, final String url, final String body,
			final Map<String, String> headers, final RequestListener listener, final int actionId) {
		if (listener != null) {
			listener.onRequest();
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (headers != null) {
						for (Map.Entry<String, String> e : headers.entrySet()) {
							// Entries with a null value are skipped, not sent as empty headers.
							if (e.getValue() != null) {
								conn.setRequestProperty(e.getKey(), e.getValue());
							}
						}
					}
					if ("POST".equals(method)) {
						conn.setDoOutput(true);
						// A JSON content type is added only when there is a body and the caller
						// gave no "Content-Type" key; containsKey is case-sensitive, so a key
						// spelled "content-type" does not count and both headers are set.
						if (body != null && (headers == null || !headers.containsKey("Content-Type"))) {
							conn.setRequestProperty("Content-Type", "application/json");
						}
						// The output stream is opened and closed even for a null body, so a POST
						// with no body still sends an empty one.
						OutputStream os = conn.getOutputStream();
						if (body != null) {
							os.write(body.getBytes("UTF-8"));
						}
						os.close();
					}
					final int code = conn.getResponseCode();
					// For status 400 and above the body comes from the error stream, which may be
					// null; read() turns that into "", so a 404 with no body reports "HTTP 404 ".
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					final String response = read(in);
					final Map<String, String> respHeaders = new HashMap<String, String>();
					for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
						// getHeaderFields() lists the status line under a null key, which this
						// check leaves out; for a repeated header only the first value is kept.
						if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
							respHeaders.put(e.getKey(), e.getValue().get(0));
						}
					}
					if (code >= 200 && code < 300) {
						deliverSuccess(listener, response, respHeaders, url, actionId);
					} else {
						deliverError(listener, "HTTP " + code + " " + response, url, actionId);
					}
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null" instead
					// of throwing.
					deliverError(listener, String.valueOf(e.getMessage()), url, actionId);
				} finally {
					// disconnect runs on every path, including failures after the connection was
					// opened.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void deliverSuccess(final RequestListener listener, final String response,
			final Map<String, String> headers, final String url, final int actionId) {
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(response, headers, url, actionId);
			}
		});
	}

	private void deliverError(final RequestListener listener, final String msg, final String url,
			final int actionId) {
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(msg, url, actionId);
			}
		});
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, closes it and decodes the bytes
	 * as UTF-8; a null stream yields "".
	 */
	private static String read(InputStream in) throws java.io.IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
