// Stand-in for the upyun SDK's upload task: PUTs the file's bytes to the storage server under the save key; progress and the answer ({"code":200,"path":"/<key>"}) come on the main thread.
package com.upyun;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask<Void, Long, String> {

	private static final String STORAGE_URL = "http://storage.example/";

	private final File mFile;
	private final String mSaveKey;
	private final ProgressListener mProgressListener;
	private final CompleteListener mCompleteListener;
	private String mError;

	public UploadTask(File file, String saveKey, ProgressListener progressListener,
			CompleteListener completeListener) {
		mFile = file;
		mSaveKey = saveKey;
		mProgressListener = progressListener;
		mCompleteListener = completeListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		String key = mSaveKey.startsWith("/") ? mSaveKey.substring(1) : mSaveKey;
		HttpURLConnection conn = null;
		try {
			long total = mFile.length();
			// Sends a plain PUT to one fixed storage URL with no bucket, policy or signature,
			// unlike upyun's form upload, which needs a signed policy.
			conn = (HttpURLConnection) new URL(STORAGE_URL + key).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(mFile);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				long sent = 0;
				long lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					// 每变化 1% 报告一次
					long percent = sent * 100 / total;
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(sent, total);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				mError = status + " " + conn.getResponseMessage();
				return null;
			}
			// Any 2xx status gives code 200, and the path is built here from the key rather than
			// read from the server's reply.
			JSONObject result = new JSONObject();
			result.put("code", 200);
			result.put("path", "/" + key);
			return result.toJSONString();
		} catch (IOException e) {
			mError = e.toString();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		mProgressListener.transferred(values[0], values[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		mCompleteListener.result(result != null, result, mError);
	}
}
