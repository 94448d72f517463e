/*
 * Loads raw image bytes from a URI, or a cached bitmap from disk.
 */
package com.welbelix.aframe.bitmap;

import android.graphics.Bitmap;

/**
 * @功能描述:图片加载接口
 */
public interface I_ImageLoder {
	/**
	 * 加载一个图片数据
	 */
	public byte[] loadImage(String uri);
	
	public Bitmap getBitmapFromDisk(String url);

}
