/*
 * Gallery subclass whose only addition is a ClassTypesActivity reference set through
 * setImageActivity; scrolling and layout come from Gallery unchanged.
 */
package com.jalrodex.ieltstone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;

/**
 * 关卡画廊，记住所在的ClassTypesActivity。
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	/**
	 * Null until setImageActivity is called; each call replaces the earlier value.
	 */
	private ClassTypesActivity imageActivity;

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageActivity(ClassTypesActivity imageActivity) {
		this.imageActivity = imageActivity;
	}
}
