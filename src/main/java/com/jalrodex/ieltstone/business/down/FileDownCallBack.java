/*
 * Receives a download's outcome with its URL, local file path, actionId and time; Mp3DownRunnable
 * calls it from the worker thread that ran the download.
 */
package com.jalrodex.ieltstone.business.down;

/**
 * 音频文件下载回调接口
 */
public interface FileDownCallBack {
    public void onSuccess(String url,String filePath,int actionId,long time);
    public void onError(String url,String filePath,int actionId,long time);
}
