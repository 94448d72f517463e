/*
 * Draws a grey ring, a progress arc clockwise from the top and a centred percentage. progress and
 * max are written in synchronized setters and copied together under the same lock in onDraw, so a
 * frame never mixes values from two updates, and postInvalidate lets the setters run off the UI
 * thread. All three layers share one Paint, which is reset for each layer.
 */
package com.jalrodex.ieltstone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上画进度弧，中间显示百分比。
 * setProgress可能在定时器线程里调用，所以用postInvalidate刷新。
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor = Color.parseColor("#d5d5d5");
	private int roundProgressColor = Color.parseColor("#fd8b70");
	private int textColor = Color.parseColor("#fd8b70");
	private float textSize;
	private float roundWidth;
	/**
	 * Not checked when set; onDraw skips the arc and shows 0% when it is 0 or less.
	 */
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		textSize = 14 * density;
		roundWidth = 3 * density;
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Clamped against max as it is at the time of the call; with max 100, 150 is stored as
		// 100.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int p, m;
		// Copy both values under the lock so the arc and the text use the same pair.
		synchronized (this) {
			p = progress;
			m = max;
		}
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Half the stroke is taken off so the ring fits inside the smaller of the two sides.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		// 底圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 进度弧
		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		if (m > 0) {
			// Sweep in degrees; progress 25 of 100 gives a 90 degree arc starting from the top.
			canvas.drawArc(oval, -90, 360f * p / m, false, paint);
		}

		// 百分比
		int percent = m > 0 ? (int) (100L * p / m) : 0;
		paint.setStyle(Paint.Style.FILL);
		// The stroke settings from the ring are cleared before the text is drawn.
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		// Centred horizontally by the measured width; the baseline half a text size below the
		// centre puts the text close to the middle vertically.
		canvas.drawText(text, centreX - textWidth / 2, centreY + textSize / 2, paint);
	}
}
