/*
 * Drives the ZoomIn effect and filters touch input. onPageScrolled maps the current and next
 * positions to pages through the object map and scales them with animateZoom, before ViewPager's
 * own scroll handling runs, so pages never registered stay unscaled. Touch state lasts for one
 * gesture: the down X coordinate and the block flag are reset at every ACTION_DOWN.
 */
package com.jalrodex.ieltstone.widgets.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换动画的ViewPager：ZoomIn时，滑动中两侧页面按偏移缩放。
 * 适配器在instantiateItem里用setObjectForPosition登记每页的对象，findViewFromObject按位置取回页面。
 * setPagingEnabled(false)时不能手动翻页；mEnabledLeft为false时本次手势不能向左拖到下一页，手指抬起后恢复。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		ZoomIn
	}

	private static final float ZOOM_MAX = 0.5f;

	/** 由调用者在触摸监听里设置：false时禁止本次手势向左翻页 */
	public boolean mEnabledLeft = true;

	private boolean mEnabled = true;
	private boolean mLeftBlocked = false;
	private float mDownX;
	private TransitionEffect mEffect;
	/**
	 * Written only by setObjectForPosition; a second call for a position replaces the earlier
	 * object, and nothing removes entries.
	 */
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setPagingEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * Null when the position has no object, when there is no adapter, or when no current child
	 * belongs to the object.
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		PagerAdapter a = getAdapter();
		if (o == null || a == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * 缩放左右两页：positionOffset为0时左页原大、右页缩到ZOOM_MAX，为1时相反。
	 * in为false时反向（两页从放大回到原大）。
	 */
	public void animateZoom(View left, View right, float positionOffset, boolean in) {
		if (left != null) {
			float scale = in ? ZOOM_MAX + (1 - ZOOM_MAX) * (1 - positionOffset)
					: 1 + ZOOM_MAX - ZOOM_MAX * (1 - positionOffset);
			// Centre pivots keep a page centred as it scales; example with in true and offset
			// 0.25: left becomes 0.5 + 0.5 × 0.75 = 0.875, right 0.5 + 0.5 × 0.25 = 0.625.
			left.setPivotX(left.getMeasuredWidth() * 0.5f);
			left.setPivotY(left.getMeasuredHeight() * 0.5f);
			left.setScaleX(scale);
			left.setScaleY(scale);
		}
		if (right != null) {
			float scale = in ? ZOOM_MAX + (1 - ZOOM_MAX) * positionOffset
					: 1 + ZOOM_MAX - ZOOM_MAX * positionOffset;
			right.setPivotX(right.getMeasuredWidth() * 0.5f);
			right.setPivotY(right.getMeasuredHeight() * 0.5f);
			right.setScaleX(scale);
			right.setScaleY(scale);
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.ZoomIn) {
			animateZoom(findViewFromObject(position), findViewFromObject(position + 1), offset, true);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLeftBlocked = false;
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 本次手势禁止向左翻页：手指在按下点左侧时不再跟随手指
			mLeftBlocked = !mEnabledLeft && ev.getX() < mDownX;
			if (mLeftBlocked) {
				// Consuming the move without ViewPager seeing it keeps the page still; moving back
				// to the right of the down point clears the flag, and dragging resumes.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mLeftBlocked) {
				// 回到当前页
				mLeftBlocked = false;
				// ViewPager gets a pooled copy of the up event, turned into ACTION_CANCEL, instead
				// of the up itself; the copy is recycled once used.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean r = super.onTouchEvent(cancel);
				cancel.recycle();
				return r;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
