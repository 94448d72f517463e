/*
 * Called with a task's URL, file path, actionId and time when the pool rejects the task, or with
 * URL, actionId and time on a stop-task error.
 */
package com.jalrodex.ieltstone.business.down;

/**
 * 程序执行错误回调
 */
public interface DownTaskCallBack {
    public void onRejectedError(String url, String filePath, int actionId, long time);
    public void onStopTaskError(String url, int actionId, long time);
}
