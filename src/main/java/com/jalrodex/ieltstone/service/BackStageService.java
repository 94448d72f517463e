/*
 * Started, unbound service whose only work is keeping a static reference to its live instance, so
 * that stopPaly() can stop it from anywhere. onStartCommand returns START_NOT_STICKY, so the
 * system does not restart the service after killing it.
 */
package com.jalrodex.ieltstone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台播放服务：SpokenFragment 播放自己的录音时启动（extra "url" 为录音路径，播放由 MKRecorder 完成），
 * 使播放期间应用在后台也保持运行；停止播放时调用 stopPaly() 结束服务
 */
public class BackStageService extends Service {

	private static BackStageService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * 停止播放：结束正在运行的服务
	 */
	public static void stopPaly() {
		if (instance != null) {
			instance.stopSelf();
		}
	}
}
