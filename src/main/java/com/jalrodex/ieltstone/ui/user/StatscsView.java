/*
 * Draws a bar chart: a vertical axis with evenly spaced grey grid lines and right-aligned numeric
 * labels, a horizontal axis with one label per slot, and one blue bar for each value in the
 * current data array. The constructor seeds both label arrays from ToadyListenActivity's static
 * title and dateList. The activity later overwrites those arrays in place through the getters, so
 * each redraw shows whatever they hold at that moment. New bar data arrives through
 * updateThisData, which only stores the array and schedules a redraw.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

public class StatscsView extends View {
	
	private static final String TAG = "StatscsView";
	Paint axisLinePaint;
	
	Paint hLinePaint;
	
	Paint titlePaint;
	Paint recPaint ;
	
	
	
	private String yTitlesStrings[] = { "1000", "800", "600", "400", "200", "0" };
	private String xTitles[] = { "1", "2", "3", "4", "5", "6", "7" };
	
	private float[] thisYear;
	private float[] lastYear;
	
	//原点位置
	private float startX =90;
	/**
	 * Origin of the chart in pixels; the vertical axis runs from y=10 down to startY, and bars
	 * grow upward from startY.
	 */
	private float startY =420;

	//一共有多少层级
	private  int levelNum = 0;
	
	/**
	 * Value of the top grid line; onDraw parses it from yTitlesStrings[0] on every pass, so that
	 * entry must hold an integer string.
	 */
	private float maxNum=0;
	public StatscsView(Context context) {
		super(context);
		init(context,null);
	
	}
   public StatscsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        
       
    }
	private void init(Context context, AttributeSet attrs) {
		
	     axisLinePaint = new Paint();
		 hLinePaint = new Paint();
		 titlePaint =new Paint();
		 recPaint =new Paint();
		 axisLinePaint.setColor(Color.BLACK);
		 hLinePaint.setColor(Color.LTGRAY);
		 titlePaint.setColor(Color.BLACK);
		  yTitlesStrings = copyStrArray();
		  // dateList is static and may still be empty when the view is inflated; in that case the
		  // default labels stay until the activity writes new ones.
		  xTitles=copyStr(ToadyListenActivity.dateList);
		  // Number of gaps between the six y labels, five here; onDraw divides the plot height by
		  // it.
		  levelNum=yTitlesStrings.length-1;

	
		 
	}
	/**
	 * 更新这7的数据
	 * @param val
	 */
	public void updateThisData(float[] val){
		// The array is kept by reference, so later writes to it by the caller show up on the next
		// redraw; postInvalidate schedules onDraw and may be called off the UI thread.
		thisYear=val;
		postInvalidate();
		
	}
	/**
	 * 更新上一组数据
	 * @param val
	 */
	public void updateLastData(float[] val){
		this.lastYear=val;
    	postInvalidate();
		
	}
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
         int width = getWidth();
         getHeight();

         maxNum=Integer.parseInt(yTitlesStrings[0]);
		//draw  Y Axis line
		 canvas.drawLine(startX, 10, startX,startY, axisLinePaint);
		//draw  X Axis line
		 canvas.drawLine(startX, startY, width-10, startY, axisLinePaint);
		  //纵轴可用高度：原点到顶部留出 20
		  float leftHeight =(int)(startY-20);
		  // With startY 420 the usable height is 400, and with five levels each band is 80 px:
		  // grid lines fall at y 20, 100, 180, 260 and 340, and the last label sits on the x axis
		  // at 420.
		  int hPerHeight =(int)(leftHeight/levelNum);
		  hLinePaint.setTextAlign(Paint.Align.CENTER);
		  //draw h Line
		  
		 for (int i = 0; i < levelNum; i++) {
			//20：原点顶端距离顶点 20
			 canvas.drawLine(startX, 20+i*hPerHeight, width-20, 20+i*hPerHeight, hLinePaint);
		}
		 
		 // 获得字体的 descent
		Paint.FontMetrics metrics = titlePaint.getFontMetrics();
		int descent =(int)metrics.descent;
		Log.v(TAG, "descent = "+descent);
		 // 画出Y轴的提示文本
		titlePaint.setTextSize(22);
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		 for (int i = 0; i < yTitlesStrings.length; i++) {
            // Labels are right-aligned 10 px left of the axis, and index 0 is drawn at the top, so
            // the array must run from highest to lowest.
            canvas.drawText(yTitlesStrings[i], startX-10, 20+i*hPerHeight+descent,titlePaint);
        }
		 
		 // 画出X轴上的提示文本 
		 int xPerWidth =(width-110)/((xTitles.length)+1);
		 for (int i = 0; i < xTitles.length+1-1; i++) {
             canvas.drawText(xTitles[i], startX+(1+i)*xPerWidth+25, startY+30,titlePaint);
         }
		 // 画出柱型图
		 if(thisYear!=null &&thisYear.length>0){
		 int length =thisYear.length;
		 for (int i = 0; i < length; i++) {
			float val = thisYear[i];
			
            // 画柱子 
			recPaint.setColor(0xff1078cf);
			Rect rect = new Rect();
			rect.left =(int) (startX+(1+i)*xPerWidth-10);
			rect.right  =(int) (startX+(1+i)*xPerWidth+10);
		
			// Scales the value linearly against maxNum: with maxNum 2500 and val 1250 the top is
			// 420 - (400/2500)*1250 = 220, halfway up the plot.
			float rh =startY-(leftHeight/maxNum)*val; 
			Log.v(TAG, "rh = "+rh);
			rect.top =(int) rh;			
			rect.bottom = (int)startY;
			// 画出矩形 
			canvas.drawRect(rect, recPaint);
            }
		 }		
	}

	private String[] copyStrArray() {
		for (int i = 0; i < yTitlesStrings.length; i++) {		
			// Copies the static title values in their given order, so the default labels run from
			// 2500 at the top down to 0.
			yTitlesStrings[i] = ""+ToadyListenActivity.title[i];
			Logger.v(TAG, "yTitlesStrings[index] = " + yTitlesStrings[i]);
		}

		return yTitlesStrings;
	}
	private String[] copyStr(ArrayList<String> list) {
		Logger.v(TAG, "list size = " + list.size());
		for (int i = 0; i < list.size(); i++) {
			// Entries beyond list.size() keep their previous text.
			xTitles[i] = (list.get(i));
			Logger.v(TAG, "xTitles[index] = " + xTitles[i]);
		}

		return xTitles;
	}

	/**
	 * Returns the live array, not a copy; ToadyListenActivity writes axis labels into it directly.
	 */
	public String[] getYTitlesStr(){
		
		return yTitlesStrings;
	}
	public String[] getXTitleStr(){
		
		return xTitles;
	}
}
