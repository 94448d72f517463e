// Stand-in for xUtils 2's HttpHandler: runs one file download with HttpURLConnection and posts the callbacks to the main looper; after cancel() no callback comes.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	// 进度回调的最短间隔（毫秒），下载结束时总会再回调一次
	private static final long RATE = 1000;
	private static final int TIMEOUT = 15 * 1000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final String mUrl;
	private final String mTarget;
	private final boolean mAutoResume;
	private final RequestCallBack<T> mCallBack;
	private volatile boolean mCancelled;

	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
		mUrl = url;
		mTarget = target;
		mAutoResume = autoResume;
		mCallBack = callBack;
	}

	public void cancel() {
		mCancelled = true;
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
			File file = new File(mTarget);
			long have = mAutoResume && file.isFile() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int status = conn.getResponseCode();
			if (status == 416 && have > 0) {
				// 文件已经下载完整
				success(file);
				return;
			}
			if (status >= 300) {
				String reason = conn.getResponseMessage();
				fail(new HttpException(status, reason), reason);
				return;
			}
			boolean append = status == 206;
			long current = append ? have : 0;
			long length = conn.getContentLengthLong();
			long total = length >= 0 ? current + length : -1;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long last = System.currentTimeMillis();
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (mCancelled) {
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && now - last >= RATE) {
						last = now;
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			loading(total > 0 ? total : current, current);
			success(file);
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onLoading(total, current, false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void success(File file) {
		final ResponseInfo<T> info = new ResponseInfo<T>((T) file);
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onSuccess(info);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable r) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					r.run();
				}
			}
		});
	}
}
