/*
 * Lazily created singleton that wraps each download request in an Mp3DownRunnable and hands it to
 * the shared Mp3FileDownFixedThreadPool. onStart returns at once, and the outcome arrives later
 * through the callbacks.
 */
package com.jalrodex.ieltstone.business.down;

/**
 * 音频下载
 */
public class Mp3FileDown extends FileDown {

    private static Mp3FileDown mMp3FileDown;
    protected Mp3FileDownFixedThreadPool pool;

    public static Mp3FileDown getInstance() {
        // Checked outside and again inside the lock, so only calls made before the instance exists
        // pay for synchronization.
        if (mMp3FileDown == null) {
            synchronized (Mp3FileDown.class) {
                if (mMp3FileDown == null) {
                    mMp3FileDown = new Mp3FileDown();
                }
            }
        }
        return mMp3FileDown;
    }

    private Mp3FileDown() {
        pool = Mp3FileDownFixedThreadPool.getInstance();
    }


    @Override
    public void onStart(String url, int actionId, long time, FileDownCallBack fileDownCallBack, DownTaskCallBack downTaskCallBack) {
        Mp3DownRunnable mp3Run= new Mp3DownRunnable(url, actionId, time, fileDownCallBack, downTaskCallBack);
        pool.addTask(mp3Run);
    }

}
