/*
 * Plain settings for audio file loading: debug logging, a 5000 timeout, disk and memory caching,
 * cache path and a result callback.
 */
package com.welbelix.aframe.audio;

import android.graphics.Bitmap;

/**
 * Fields are public and read directly; memoryCacheSize has no default and stays 0 unless set.
 */
public class MKFileConfig {

	/**
	 * 是否打印日志
	 */
	public boolean isDEBUG = true;
	/**
	 * 加载时间
	 */
	public int timeOut = 5 * 1000;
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
	 * 磁盘缓存默认大小 10M
	 */
	public int diskCacheSize = 10 * 1024 * 1024;
	/**
	 * 内存缓存大小
	 */
	public int memoryCacheSize;
	/**
	 * CallBack
	 */
	public AudioCallBack callBack;
}
