// Stand-in for the upyun upload wrapper: PUTs a file's (or given) bytes to the storage server as "<code>/<uuid><ext>" and calls back (viewId, 1, url) or (viewId, 2, null) on the main thread.
package com.upyun.api;

import android.os.AsyncTask;

import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;
import com.upyun.api.utils.ChangeFileToStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask<Void, Void, String> {

	private static final String STORAGE_URL = "http://storage.example/";

	private String filePath;
	private byte[] fileBytes;
	private final String code;
	private final String uuid;
	private final CallBackInterfaceZdy cbif;
	private final int viewId;

	public UploadTask(String filePath, String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
		this.filePath = filePath;
		this.code = code;
		this.uuid = uuid;
		this.cbif = cbif;
		this.viewId = viewId;
	}

	public UploadTask(byte[] fileBytes, String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
		this.fileBytes = fileBytes;
		this.code = code;
		this.uuid = uuid;
		this.cbif = cbif;
		this.viewId = viewId;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			byte[] bytes = fileBytes;
			String key = code + "/" + uuid;
			if (filePath != null) {
				bytes = ChangeFileToStream.fileToBytes(filePath);
				int dot = filePath.lastIndexOf('.');
				if (dot > filePath.lastIndexOf('/')) {
					key += filePath.substring(dot);
				}
			}
			conn = (HttpURLConnection) new URL(STORAGE_URL + key).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return STORAGE_URL + key;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			cbif.callBack(viewId, 1, result);
		} else {
			cbif.callBack(viewId, 2, null);
		}
	}
}
