/*
 * Forwards each display call to the shared Universal Image Loader instance, which must already be
 * initialised; instances hold no state.
 */
package com.welbelix.aframe.bitmap;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @功能描述:网络图片显示，交给 ImageLoader 加载和缓存
 */
public class KJBitmap {

	private KJBitmap() {
	}

	public static KJBitmap create() {
		return new KJBitmap();
	}

	/**
	 * 把 url 的图片显示到 imageView
	 */
	public void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
