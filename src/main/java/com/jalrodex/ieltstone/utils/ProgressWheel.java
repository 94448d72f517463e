/*
 * Draws a faint full ring and, over it, an arc of progress degrees clockwise from the top. The
 * progress value is read and written only inside synchronized methods, and every change calls
 * postInvalidate, so the value may be changed from any thread while onDraw runs on the UI thread.
 */
package com.jalrodex.ieltstone.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：进度按角度计，0到360。
 * incrementProgress会在子线程里调用，所以刷新都用postInvalidate。
 */
public class ProgressWheel extends View {

	/**
	 * Progress is measured in degrees, so a full circle is 360.
	 */
	private static final int MAX = 360;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	/**
	 * Always between 0 and MAX once set through the methods below.
	 */
	private int progress = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(3 * density);
		rimPaint.setColor(Color.parseColor("#33fd8b70"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(3 * density);
		barPaint.setColor(Color.parseColor("#fd8b70"));
	}

	public synchronized void setProgress(int i) {
		// Clamped to the range, so 400 becomes 360 and -5 becomes 0.
		progress = Math.max(0, Math.min(MAX, i));
		postInvalidate();
	}

	public synchronized void incrementProgress() {
		// Wraps after a full circle: 360 becomes 361 and is then reset to 0, so the arc empties.
		progress++;
		if (progress > MAX) {
			progress = 0;
		}
		postInvalidate();
	}

	public synchronized void resetCount() {
		progress = 0;
		postInvalidate();
	}

	/**
	 * Synchronized read so that onDraw sees the latest value written from another thread.
	 */
	private synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the ring stays inside the padded area instead of being
		// clipped at the edges.
		float half = barPaint.getStrokeWidth() / 2;
		circleBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		// Starts at -90 degrees, which is the top of the circle, and sweeps clockwise.
		canvas.drawArc(circleBounds, -90, getProgress(), false, barPaint);
	}
}
