/*
 * Animates an arc that fills a full circle over a given number of seconds. startCartoom records
 * the start time and posts the ticker, which reposts itself every FRAME milliseconds and turns
 * elapsed time into sweep degrees. When the time runs out, or stopCartoom is called, sweep goes
 * back to 0 and isStop becomes true, so onDraw draws nothing. The ticker runs through the view's
 * message queue, so the fields are read and written on the UI thread when the public methods are
 * called there.
 */
package com.jalrodex.ieltstone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放录音时的圆环动画：startCartoom(秒数)后，进度弧在这段时间内走满一圈，
 * 走满或stopCartoom()后停止，isStop()返回true。
 */
public class CircleProgress extends View {

	/**
	 * Delay in milliseconds between redraws.
	 */
	private static final long FRAME = 50;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean isStop = true;
	private long startTime;
	private long duration;
	private float sweep = 0;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (isStop) {
				return;
			}
			// Uptime clock, so the elapsed time does not jump when the wall clock changes.
			long passed = SystemClock.uptimeMillis() - startTime;
			if (passed >= duration) {
				// Finished: clear the arc and stop rescheduling.
				sweep = 0;
				isStop = true;
			} else {
				// Share of a full turn; with a duration of 4000 and 1000 passed, sweep is 90
				// degrees.
				sweep = 360f * passed / duration;
				postDelayed(this, FRAME);
			}
			invalidate();
		}
	};

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.parseColor("#fd8b70"));
	}

	/** 开始动画，seconds秒走满一圈 */
	public void startCartoom(int seconds) {
		// Removing a pending tick first keeps a restart from running two loops at once.
		removeCallbacks(ticker);
		// Seconds to milliseconds; with 0 seconds the first tick finds the time already used up
		// and stops.
		duration = seconds * 1000L;
		startTime = SystemClock.uptimeMillis();
		sweep = 0;
		isStop = false;
		post(ticker);
	}

	/** 停止动画并清空进度 */
	public void stopCartoom() {
		removeCallbacks(ticker);
		isStop = true;
		sweep = 0;
		invalidate();
	}

	public boolean isStop() {
		return isStop;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn while stopped or at 0 degrees.
		if (sweep <= 0) {
			return;
		}
		float half = paint.getStrokeWidth() / 2;
		// Inset by half the stroke so the arc is not clipped at the view's edges.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(oval, -90, sweep, false, paint);
	}
}
