/*
 * Draws a clockwise progress arc, starting at the top, over a background image and sizes itself to
 * that image. The constructor builds one stroke paint from XML attributes; setBackGroundId decodes
 * the image and requests a new layout; setPercent stores the fraction and schedules the redraw
 * that onDraw performs.
 */
package com.example.recordview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.recordview.R;

public class RecordView extends View {
	private int roundColor;

	private float roundWidth;
	private float offset;
	/**
	 * Fraction of the full circle to draw: 0.25 gives a 90-degree sweep, 1 a full ring.
	 */
	private float percent;

	public static int PLAY = 2;
	public static int RECORD = 1;

	private Bitmap switchBackGroundBitmap;
	private int switchBackGroundBitmapId;

	private Paint paint;

	public RecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RecordView);
		roundWidth = typedArray.getDimension(R.styleable.RecordView_roundWidth,
				0);
		offset = typedArray.getDimension(R.styleable.RecordView_offset, 0);
		roundColor = typedArray.getColor(R.styleable.RecordView_roundColor, 0);
		typedArray.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		paint.setStrokeWidth(roundWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public RecordView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;
		// Until setBackGroundId runs, the view measures 0 by 0, and the parent's measure spec is
		// overridden.
		if (switchBackGroundBitmap != null) {
			width = switchBackGroundBitmap.getWidth();
			height = switchBackGroundBitmap.getHeight();
		}
		setMeasuredDimension(width, height); 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		setBackgroundResource(switchBackGroundBitmapId);
		int centre = getWidth() / 2;
		// Only the width sets the circle; pulling in half the stroke keeps the ring inside the
		// view, e.g. width 200 and stroke 10 give centre 100, radius 95.
		int radius = (int) (centre - roundWidth / 2);
		RectF oval = new RectF(centre - radius + offset, centre - radius
				+ offset, centre + radius - offset, centre + radius - offset);
		// Start angle -90 is twelve o'clock, and a positive sweep runs clockwise.
		canvas.drawArc(oval, -90, percent * 360, false, paint);
	}
	
	public void setBackGroundId(int id){
		this.switchBackGroundBitmapId = id;
		switchBackGroundBitmap=BitmapFactory.decodeResource(getResources(),id);
		requestLayout();
	}
	public Bitmap getBackGround(){
		return switchBackGroundBitmap;
	}

	public synchronized double getPercent() {
		return percent;
	}

	public synchronized void setPercent(float percent) {
		this.percent = percent;
		// postInvalidate lets progress be set from a worker thread.
		postInvalidate();

	}
}
