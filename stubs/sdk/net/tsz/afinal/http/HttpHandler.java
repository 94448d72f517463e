// Stand-in for afinal's HttpHandler: runs one request (a string answer, or a file download) with HttpURLConnection and posts the callbacks to the main looper; after stop() no callback comes.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

	// 进度回调的最短间隔（毫秒），下载结束时总会再回调一次
	private static final long RATE = 1000;
	private static final int TIMEOUT = 10 * 1000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final String mMethod;
	private final String mUrl;
	private final Map<String, String> mHeaders;
	private final String mTarget; // null: 返回字符串；否则下载到这个文件
	private final boolean mIsResume;
	private final AjaxCallBack<T> mCallBack;
	private volatile boolean mStopped;

	public HttpHandler(String method, String url, Map<String, String> headers, String target,
			boolean isResume, AjaxCallBack<T> callBack) {
		mMethod = method;
		mUrl = url;
		mHeaders = headers;
		mTarget = target;
		mIsResume = isResume;
		mCallBack = callBack;
	}

	public void stop() {
		mStopped = true;
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			File file = mTarget == null ? null : new File(mTarget);
			long have = file != null && mIsResume && file.isFile() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(mMethod);
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
			}
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			if ("POST".equals(mMethod)) {
				conn.setDoOutput(true);
				conn.getOutputStream().close();
			}
			int status = conn.getResponseCode();
			if (status == 416 && have > 0) {
				// 文件已经下载完整
				success(file);
				return;
			}
			if (status >= 300) {
				String reason = conn.getResponseMessage();
				fail(new IOException(status + " " + reason), status, reason);
				return;
			}
			InputStream in = conn.getInputStream();
			if (file == null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					copy(in, body, 0, -1, false);
				} finally {
					in.close();
				}
				if (!mStopped) {
					success(new String(body.toByteArray(), "UTF-8"));
				}
				return;
			}
			boolean append = status == 206;
			long current = append ? have : 0;
			long length = conn.getContentLengthLong();
			long total = length >= 0 ? current + length : -1;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file, append);
			try {
				current = copy(in, out, current, total, true);
			} finally {
				out.close();
				in.close();
			}
			if (!mStopped) {
				loading(total > 0 ? total : current, current);
				success(file);
			}
		} catch (IOException e) {
			fail(e, 0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private long copy(InputStream in, OutputStream out, long current, long total, boolean progress)
			throws IOException {
		byte[] buffer = new byte[8192];
		long last = System.currentTimeMillis();
		int n;
		while ((n = in.read(buffer)) != -1) {
			if (mStopped) {
				break;
			}
			out.write(buffer, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			// Progress here always waits at least the fixed RATE between updates and ignores the
			// callback's own progress switch and rate, whereas afinal's handler takes both from
			// AjaxCallBack.
			if (progress && total > 0 && now - last >= RATE) {
				last = now;
				loading(total, current);
			}
		}
		return current;
	}

	private void loading(final long count, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onLoading(count, current);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void success(Object result) {
		final T t = (T) result;
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onSuccess(t);
			}
		});
	}

	private void fail(final Throwable t, final int errorNo, final String strMsg) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void post(final Runnable r) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStopped) {
					r.run();
				}
			}
		});
	}
}
