/*
 * Provides two static helpers that move a view horizontally by a given distance over 500 ms while
 * changing its alpha. One slides the view in and fades it in. The other slides it out, fades it
 * toward 0.1 and hides it. Both read the view's current translation, so a view that is already
 * offset animates around that offset.
 */
package com.jalrodex.ieltstone.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
@SuppressLint("NewApi")
public class MKAnimationUtils {

	/**
	 * 视图水平滑入并淡入的动画
	 * 
	 * @param mView
	 *            执行动画的View
	 * @param widthH
	 *            水平平移的距离
	 * @param visible
	 *            动画开始后设置的可见性
	 * @param flag
	 *            true 从右侧滑入，false 从左侧滑入
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showAnimation(final View mView, float widthH,
			final int visible, boolean flag) {
		// With translationX 0, widthH 300 and flag true, x runs from 300 to 0. With flag false, it
		// runs from -300 to 0.
		float leftX = mView.getTranslationX();
		float toY = mView.getTranslationY();

		// A false argument lets the slide and the fade keep their own default interpolators.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimation = null;
		if (flag) {
			// 从右侧滑入到原位置
			translateAnimation = new TranslateAnimation(leftX + widthH, leftX,
					toY, toY);
		} else {
			// 从左侧滑入到原位置
			translateAnimation = new TranslateAnimation(leftX - widthH, leftX,
					toY, toY);
		}
		set.addAnimation(translateAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		set.addAnimation(alphaAnimation);

		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		mView.startAnimation(set);

		// Visibility is applied as the animation starts, not when it ends, so a VISIBLE view shows
		// for the whole slide-in.
		mView.setVisibility(visible);
	}
	
	/** 视图水平滑出并淡出的动画，之后设为不可见
	 * @param mView 执行动画的View
	 * @param widthH 水平平移的距离
	 * @param flag true 向左滑出，false 向右滑出
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void hideAnimation(final View mView, float widthH, boolean flag) {

		float leftX = mView.getTranslationX();
		float toY = mView.getTranslationY();

		// Sharing the interpolator makes both the slide and the fade follow the accelerating
		// curve, so the view speeds up as it leaves.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new AccelerateInterpolator());

		TranslateAnimation translateAnimation = null;
		if (flag) {
			// flag true moves left by widthH, for example from 0 to -300. flag false moves right
			// by the same amount.
			translateAnimation = new TranslateAnimation(leftX, leftX + (-widthH), toY, toY);
		} else {
			translateAnimation = new TranslateAnimation(leftX, leftX + widthH, toY, toY);
		}
		set.addAnimation(translateAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(500);
		set.addAnimation(alphaAnimation);

		translateAnimation.setDuration(500);
		// Without fill-after, the view does not hold the end offset once the animation stops.
		translateAnimation.setFillAfter(false);
		mView.startAnimation(set);

		// The view is hidden at once, but its parent keeps drawing it while the attached animation
		// runs, so the slide-out stays visible.
		mView.setVisibility(View.INVISIBLE);
	}
	
}
