package com.welbelix.aframe.bitmap;

import android.graphics.Bitmap;

/**
 * @功能描述:KJBitmap设置
 */
public final class KJBitmapConfig {
	/**
	 * 是否打印日志
	 */
	public boolean isDEBUG = false;
	/**
	 * 加载时间
	 */
	public int timeOut = 5 * 1000;
	/**
	 * 图片宽高
	 */
	public int width = 300, height = 200;
	/**
	 * 是否打开进度圈
	 */
	public boolean openProgress = false;
	/**
	 * 默认图
	 */
	public Bitmap loadingBitmap;
	/**
	 * 不设置最大的
	 */
	public static final int DEFAULT = 0x7fffffff;
	/**
	 * 使用缓存
	 */
	public boolean openMemoryCache = true;
	/**
	 * 缓存SDPath
	 */
	public String cachePath = "/XM_Library/";
	/**
	 * 是否使用磁盘缓存
	 */
	public boolean openDiskCache = true;
	/**
	 * 磁盘缓存默认大小 5M
	 */
	public int diskCacheSize = 5 * 1024 * 1024;
	/**
	 * 内存缓存默认大小
	 */
	public int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 4096);
	/**
	 * CallBack
	 */
	public BitmapCallBack callBack;
}
