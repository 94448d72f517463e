/*
 * Pull-down refresh on a ListView, built around a header row made in code. The header is hidden by
 * a negative top padding equal to its own measured height, and moves made while the list is at its
 * top shrink that padding by half the finger's travel. During the drag the state moves between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting the finger in RELEASE_TO_REFRESH enters
 * REFRESHING, shows the spinner and calls the listener. The header then stays open and drags are
 * ignored until onRefreshComplete calls resetHeader.
 */
package com.jalrodex.ieltstone.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表：第0行是下拉时出现的头部，下拉超过头部高度后松手，
 * 调用OnRefreshListener.onRefresh()，数据回来后调用onRefreshComplete()收起头部。
 * 下拉状态由触摸事件判断，调用者转来的滚动事件不需要额外处理。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * States of the header; see onTouchEvent for the moves between them.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private LinearLayout mRefreshView;
	private TextView mRefreshViewText;
	private ProgressBar mRefreshViewProgress;
	private int mRefreshState = PULL_TO_REFRESH;
	/**
	 * Measured header height in pixels: the padding that hides the header and the pull distance
	 * needed to trigger a refresh.
	 */
	private int mRefreshViewHeight;
	/**
	 * Y of the touch where the pull began, or -1 when no pull is being tracked.
	 */
	private float mStartY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 12dp in pixels, used as the padding around the header text.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mRefreshView = new LinearLayout(context);
		mRefreshView.setOrientation(LinearLayout.HORIZONTAL);
		mRefreshView.setGravity(Gravity.CENTER);
		mRefreshViewProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mRefreshViewProgress.setVisibility(View.GONE);
		mRefreshView.addView(mRefreshViewProgress);
		mRefreshViewText = new TextView(context);
		mRefreshViewText.setTextColor(Color.GRAY);
		mRefreshViewText.setPadding(pad, pad, pad, pad);
		mRefreshViewText.setText("下拉刷新");
		mRefreshView.addView(mRefreshViewText);
		mRefreshView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Measured before it is attached, with no limits, so its natural height is known in time
		// to hide it.
		mRefreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
		// Added as a header that cannot be selected, so it is always row 0 above the adapter's
		// items.
		addHeaderView(mRefreshView, null, false);
		resetHeader();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		resetHeader();
	}

	private void resetHeader() {
		mRefreshState = PULL_TO_REFRESH;
		mStartY = -1;
		mRefreshViewText.setText("下拉刷新");
		mRefreshViewProgress.setVisibility(View.GONE);
		// A top padding of minus the full height pushes the header's content out of view.
		setHeaderTopPadding(-mRefreshViewHeight);
	}

	private void setHeaderTopPadding(int top) {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), top,
				mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
	}

	private void prepareForRefresh() {
		mRefreshState = REFRESHING;
		// Zero padding shows the whole header while the refresh runs.
		setHeaderTopPadding(0);
		mRefreshViewText.setText("正在刷新...");
		mRefreshViewProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Record the start only when row 0, the header, is on screen.
			if (getFirstVisiblePosition() == 0) {
				mStartY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags do nothing while a refresh is running.
			if (mRefreshState == REFRESHING) {
				break;
			}
			// If the touch began with the list scrolled down, the start point is taken at the
			// first move where the top is reached.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = event.getY();
			}
			if (mStartY >= 0) {
				// Half the finger travel; with a 48px header, moving 60px gives pulled 30 and
				// padding -18, and moving 100px gives pulled 50, which reaches the release state
				// with padding 2.
				int pulled = (int) ((event.getY() - mStartY) / 2);
				// Moving back above the start point leaves the padding where it was.
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					setHeaderTopPadding(pulled - mRefreshViewHeight);
					if (pulled >= mRefreshViewHeight) {
						mRefreshState = RELEASE_TO_REFRESH;
						mRefreshViewText.setText("松开刷新");
					} else {
						mRefreshState = PULL_TO_REFRESH;
						mRefreshViewText.setText("下拉刷新");
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like a lift, so an interrupted drag can still start a refresh.
			if (mRefreshState == RELEASE_TO_REFRESH) {
				prepareForRefresh();
				onRefresh();
			} else if (mRefreshState != REFRESHING) {
				resetHeader();
			}
			mStartY = -1;
			break;
		}
		// The list always handles the event too, so normal scrolling goes on under the pull logic.
		return super.onTouchEvent(event);
	}

	private void onRefresh() {
		// With no listener set, the state still stays REFRESHING until onRefreshComplete is
		// called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
