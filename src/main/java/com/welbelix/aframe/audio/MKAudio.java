/*
 * Downloads an audio URL on a new thread into a per-URL file under external storage, skipping the
 * network when a non-empty cached copy exists. It posts the local path or the error to the single
 * registered callback on the main thread. A counter shared by the start, cancel and delivery code
 * lets only the latest request report back.
 */
package com.welbelix.aframe.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 网络音频下载：下载到磁盘缓存后回调本地路径，回调在主线程
 */
public class MKAudio {

	private static MKAudio instance;

	private MKFileConfig config = new MKFileConfig();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 当前下载的序号，取消或开始新的下载后旧的下载不再回调 */
	private int current = 0;

	private MKAudio() {
	}

	public static synchronized MKAudio getInstance() {
		if (instance == null) {
			instance = new MKAudio();
		}
		return instance;
	}

	public void setAudioCallBack(AudioCallBack callBack) {
		config.callBack = callBack;
	}

	/**
	 * 下载音频，已缓存时直接回调
	 */
	public void startDownload(final View view, final String url) {
		final int id = ++current;
		if (config.callBack != null) {
			config.callBack.audioLoading(view);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getCacheFile(url);
					// A zero-length file counts as missing; with the disk cache off, the file is
					// always fetched again.
					if (!config.openDiskCache || !file.exists() || file.length() == 0) {
						download(url, file);
					}
					deliver(id, file.getAbsolutePath(), null, url);
				} catch (Exception e) {
					deliver(id, null, e.toString(), url);
				}
			}
		}.start();
	}

	/**
	 * 取消当前下载的回调
	 */
	public void cancelDownload() {
		current++;
	}

	private File getCacheFile(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), config.cachePath);
		dir.mkdirs();
		String name = url.substring(url.lastIndexOf("/") + 1);
		// Example: a URL ending in /a/b.mp3 gives the hex of its hashCode, an underscore, then
		// b.mp3, so equal names under different paths usually get different files.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		conn.setConnectTimeout(config.timeOut);
		conn.setReadTimeout(config.timeOut);
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("HTTP " + code);
		}
		// Writing to a .tmp file and renaming it at the end keeps a half-written download from
		// ever having the cache name.
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			done = true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			conn.disconnect();
			if (!done) {
				tmp.delete();
			}
		}
		if (!tmp.renameTo(file)) {
			throw new Exception("rename failed: " + file);
		}
	}

	private void deliver(final int id, final String path, final String error, final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: two starts give ids 1 and 2; when the result for id 1 arrives, current
				// is 2, so it is dropped, as is any result that arrives after cancelDownload.
				if (id != current || config.callBack == null) {
					return;
				}
				if (path != null) {
					config.callBack.audioLoadSuccess(path);
				} else {
					config.callBack.audioLoadFailure(url, error);
				}
			}
		});
	}
}
