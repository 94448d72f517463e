/*
 * Sends every touch on a view to a GestureDetector with a default no-op listener, built from the
 * context of the first touched view. It returns the detector's result as whether the touch was
 * consumed.
 */
package com.jalrodex.ieltstone.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * @description  手势识别
 *
 */
public class MYGestureListener implements View.OnTouchListener {
	private GestureDetector gDetector;
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (gDetector == null) {
			gDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener());
		}
		return gDetector.onTouchEvent(event);
	}

}
