/*
 * onTick records the remaining time and shows it in the TextView given to count, onFinish reports
 * the full duration, and stop cancels and reports the time used so far.
 */
package com.welbelix.aframe.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时：在 TextView 中显示剩余秒数，结束或停止时给出已用秒数
 */
public class TimeCount extends CountDownTimer {

	private long time;
	private long countTime;
	private TextView textView;
	private FinishListener finish;

	/**
	 * @param time 总时长(ms)
	 * @param interval 间隔(ms)
	 */
	public TimeCount(Context context, long time, long interval, FinishListener finish) {
		super(time, interval);
		this.time = time;
		this.countTime = time;
		this.finish = finish;
	}

	/**
	 * 开始计时并把剩余秒数显示在 textView 上
	 */
	public void count(TextView textView) {
		this.textView = textView;
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		countTime = millisUntilFinished;
		if (textView != null) {
			// Whole seconds, rounded down: 4500 ms shows as 4".
			textView.setText((millisUntilFinished / 1000) + "\"");
		}
	}

	@Override
	public void onFinish() {
		countTime = 0;
		if (finish != null) {
			finish.onFinish((int) (time / 1000));
		}
	}

	/**
	 * 停止计时，返回已用秒数
	 */
	public int stop() {
		cancel();
		// Example: time 60000 and a last tick at 42300 give 17; before any tick, countTime still
		// equals time, so the result is 0.
		return (int) ((time - countTime) / 1000);
	}

	public interface FinishListener {
		public void onFinish(int time);
	}
}
