/*
 * Wraps CountDownTimer to report the remaining seconds on each tick and the elapsed whole seconds
 * when the timer finishes or is stopped.
 */
package com.jalrodex.ieltstone.tools;

import android.os.CountDownTimer;

public class ListTimeCount extends CountDownTimer {

	private long time;
	private long countTime;

	public ListTimeCount(long time, long allTime, FinishListener finship) {
		// The second argument is passed to CountDownTimer as the tick interval, not as a total
		// duration.
		super(time, allTime);

		this.time = time;
		finish = finship;
	}

	@Override
	public void onFinish() {

		if (finish != null)
			finish.onFinish((int) ((time - countTime) / 1000) + 1);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Remembered so that onFinish and stop can work out the elapsed time. It stays 0 until the
		// first tick, so an early stop returns time/1000 + 1.
		countTime = millisUntilFinished;
		if (onTick != null)
			onTick.onTick((millisUntilFinished / 1000) + "\"");
	}

	public void count() {
		start();
	}

	public int stop() {
		 cancel();
		 return (int) ((time - countTime) / 1000) + 1;
	}

	private FinishListener finish;

	public interface FinishListener {
		public void onFinish(int time);
	}

	private OnTickListener onTick;

	public void setOnTickListener(OnTickListener onTick) {
		this.onTick = onTick;
	}

	public interface OnTickListener {
		public void onTick(String time);
	}
}
