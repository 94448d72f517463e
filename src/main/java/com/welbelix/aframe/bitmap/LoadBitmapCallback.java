/*
 * Single-method callback that receives a bitmap once it has loaded.
 */
package com.welbelix.aframe.bitmap;

import android.graphics.Bitmap;

public interface LoadBitmapCallback {
	public void doSomething(Bitmap bitmap);
}
