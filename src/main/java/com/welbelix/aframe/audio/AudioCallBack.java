/*
 * Reports audio loading progress: start, saved path on success, or error.
 */
package com.welbelix.aframe.audio;

import android.view.View;

public interface AudioCallBack {
	void audioLoading(View view);
	void audioLoadSuccess(String AudioPath);
	void audioLoadFailure(String url, String errorMsg);
}
