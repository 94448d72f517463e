/*
 * ScrollView that passes every touch event to a GestureDetector set by the caller before its own
 * handling, so the caller can spot gestures while scrolling still works.
 */
package com.jalrodex.ieltstone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView：触摸事件先交给调用者给的GestureDetector（识别左右滑动），再照常滚动。
 */
public class MikeScrollView extends ScrollView {

	/**
	 * Null until setGestureDetector is called; with null, touches go straight to ScrollView.
	 */
	private GestureDetector mGestureDetector;

	public MikeScrollView(Context context) {
		super(context);
	}

	public MikeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MikeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			// The detector's return value is ignored, so the event is never used up here.
			mGestureDetector.onTouchEvent(ev);
		}
		// Always reaches ScrollView dispatch, so scrolling and the children still see every event.
		return super.dispatchTouchEvent(ev);
	}
}
