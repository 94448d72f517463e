package com.welbelix.aframe.bitmap;

import android.view.View;

/**
 * Every hook is a no-op, so subclasses override only the events they need.
 */
public abstract class BitmapCallBack {
	/**
	 * 正在加载
	 * @param view
	 */
	public void imgLoading(View view) {
	}
	/**
	 * 加载成功
	 * @param view
	 */
	public void imgLoadSuccess(View view) {
	}
	/**
	 * 加载失败
	 * @param url
	 * @param errorMsg
	 */
	public void imgLoadFailure(String url, String errorMsg) {
	}
}
