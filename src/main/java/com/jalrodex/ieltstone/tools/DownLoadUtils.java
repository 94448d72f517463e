/*
 * Makes sure a remote file exists in the "word" audio folder, downloading it only when missing. It
 * reports through the callback as (1, localPath) on a local hit or a finished download, and (2,
 * localPath) on failure. As a side effect it overwrites the shared BaseParameters.audioPath.
 */
package com.jalrodex.ieltstone.tools;

import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownLoadUtils {

	private static final String TAG = "DownLoadUtils";
	public static HttpHandler ha;

	public static void downFile(final String url, final CallBackInterfaceZdy callBack) {

		// The name keeps its leading slash, e.g. a URL ending in "/b.mp3" yields "/b.mp3", which
		// is appended directly to the folder path. A URL without any slash makes substring(-1)
		// throw.
		final String fileName = url.substring(url.lastIndexOf("/"));

		BaseParameters.audioPath = FileOperate.createAudioFolder("word");
		final String local = FileOperate.createAudioFolder("word") + fileName;
		if (FileOperate.isFile(local)) {
			Logger.i(TAG, "文件存在");
			// On a cache hit the callback runs synchronously, before downFile returns.
			callBack.callBack(1,local);
		} else {
			// 这里做下载操作
			SingleInstance.getFinalHttpInstance().download(url, local, false, new AjaxCallBack<File>() {
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					Logger.i(TAG, "下载成功" + t.getAbsolutePath());
					callBack.callBack(1,local);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Logger.i(TAG, "下载失败" + strMsg);
					// The failure path still passes the local path, so callers must check the code
					// before using the file.
					callBack.callBack(2,local);
				}
			});
		}
	}
}
