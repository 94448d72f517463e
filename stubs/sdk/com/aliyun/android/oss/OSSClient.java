// Stand-in for the Aliyun OSS client: PUTs an object's bytes to the storage server under its key (buckets and folders are only part of the key there) and answers the MD5 of what was stored, like an OSS ETag.
package com.aliyun.android.oss;

import com.aliyun.android.util.MD5Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {

	private static final String STORAGE_URL = "http://storage.example/";

	// 存储服务按路径存放，不需要先建 bucket
	public void createBucket(String bucketName) {
	}

	// 存储服务按路径存放，不需要先建目录
	public void createFolder(String bucketName, String folderName) {
	}

	public String uploadObject(String bucketName, String objectKey, byte[] data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(STORAGE_URL + objectKey).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("upload " + objectKey + ": " + status + " " + conn.getResponseMessage());
			}
			return MD5Util.getMD5String(data);
		} finally {
			conn.disconnect();
		}
	}
}
