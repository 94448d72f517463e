/*
 * A ViewPager whose swiping can be switched off. While forbidenScroll is true it neither
 * intercepts nor handles touch events, so children still receive touches and pages change only
 * through code such as setCurrentItem.
 */
package com.jalrodex.ieltstone.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MKViewPager extends ViewPager {
	private boolean forbidenScroll = false;
	
	public MKViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (forbidenScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}
	
}
