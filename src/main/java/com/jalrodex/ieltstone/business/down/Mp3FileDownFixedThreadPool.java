/*
 * Lazily created singleton holding the ThreadPoolExecutor that runs Mp3DownRunnable tasks. addTask
 * is the only way tasks enter the pool, and rejected tasks are reported through their own
 * DownTaskCallBack.
 */
package com.jalrodex.ieltstone.business.down;

import android.annotation.SuppressLint;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class Mp3FileDownFixedThreadPool {

    private static Mp3FileDownFixedThreadPool mThreadPool;
    /**
     * Room for up to 7 tasks waiting for a thread.
     */
    private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(7);
    private ThreadPoolExecutor pool;

    public static Mp3FileDownFixedThreadPool getInstance() {
        if (mThreadPool == null) {
            synchronized (Mp3FileDownFixedThreadPool.class) {
                if (mThreadPool == null) {
                    mThreadPool = new Mp3FileDownFixedThreadPool();
                }
            }
        }
        return mThreadPool;
    }

    @SuppressLint("NewApi")
    private Mp3FileDownFixedThreadPool() {
        // Three core threads; threads beyond the core, up to 10, start only when the queue refuses
        // a task and end after one idle minute.
        pool = new ThreadPoolExecutor(3, 10, 1, TimeUnit.MINUTES, queue, new MyRejectedExecutionHandler());
    }

    /**
     * synchronized so that clearing and submitting act as one step relative to other addTask
     * calls.
     */
    public synchronized void addTask(Mp3DownRunnable mp3DownRunnable) {
        // Waiting tasks that have not started are dropped without any callback, so only the newest
        // request waits for a free thread; running downloads go on.
        if (!queue.isEmpty()) {
            queue.clear();
        }
        pool.execute(mp3DownRunnable);
    }

    class MyRejectedExecutionHandler implements RejectedExecutionHandler {

        public MyRejectedExecutionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Tasks of other types are dropped silently; getFilePath is null here because run
            // never executed.
            if (r instanceof Mp3DownRunnable) {
                Mp3DownRunnable run = (Mp3DownRunnable) r;
                DownTaskCallBack callBack = run.getDownTaskCallBack();
                if (callBack != null)
                    callBack.onRejectedError(run.getUrl(), run.getFilePath(), run.getActionId(), run.getTime());
            }
        }

    }

}
