/*
 * A bare View subclass whose three constructors only pass their arguments on to View; it adds no
 * drawing, state or behaviour of its own.
 */
package com.jalrodex.ieltstone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件，OnWheelChangedListener和OnWheelScrollListener回调里传的就是它。
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
