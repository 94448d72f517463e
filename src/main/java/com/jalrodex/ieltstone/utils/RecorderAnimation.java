/*
 * Shows recording loudness on an ImageView. A worker thread samples the recorder's peak amplitude
 * every 100 ms while status is 2 and posts message 0 to a Handler. The Handler then picks one of
 * nine sound_recording images by amplitude band. Callers set status to 2 before mythreadRun and
 * set another value to end the loop. The loop exits within about one 100 ms sleep.
 */
package com.jalrodex.ieltstone.utils;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalrodex.ieltstone.R;

/**
 * 此类主要完成录音的动画效果
 */
public class RecorderAnimation {
	private ImageView xm_pg_rl_iv_record_anim;
	/**
	 * Holds the last sampled amplitude. The worker thread writes it and the handler's thread reads
	 * it when drawing.
	 */
	private double voiceValue;
	/**
	 * Only the value 2 keeps the sampling loop alive.
	 */
	private int status;
	private android.media.MediaRecorder mediaRecorder;

	private static final String TAG = RecorderAnimation.class.getSimpleName();
	private Thread recordThread;

	public RecorderAnimation(android.media.MediaRecorder mediaRecorder,ImageView iv) {
		this.mediaRecorder = mediaRecorder;
		xm_pg_rl_iv_record_anim =iv;
	}

	/**
	 * Each call starts another thread, and only the latest one is kept in recordThread.
	 */
	public void mythreadRun(){
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	private Runnable ImgThread = new Runnable() {
		@SuppressLint("HandlerLeak")
		Handler imgHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Message 0 selects the nine-step setDialogImage, unlike RecorderAnim, which
					// uses the five-step fast bands.
					setDialogImage();
					break;
				}
			};
		};
		@Override
		public void run() {
			while (2 == status){
				try {
					Thread.sleep(100);
					// status is checked again after the sleep so a stop requested during the wait
					// posts no further update.
					if (2 == status && mediaRecorder != null) {
						voiceValue = mediaRecorder.getMaxAmplitude();
						imgHandle.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					System.err.println("");
				}
			}
		}
	};

	public void setStatus(int status){
		this.status = status;
	}

	/**
	 * Uses nine bands from below 800 up to 17000 to 20000, mapped to sound_recording_2 through
	 * sound_recording_10. For example, 5000 falls in 4800 to 7000 and shows sound_recording_7.
	 * Above 20000 the current image is left unchanged.
	 */
	public  void setDialogImage() {
		//动画图片：声音正
		if (voiceValue < 800.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_2);
		} else if (voiceValue > 800.0 && voiceValue < 1600.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_3);
		} else if (voiceValue > 1600.0 && voiceValue < 3200.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_4);
		} else if (voiceValue > 3200.0 && voiceValue < 4000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_5);
		} else if (voiceValue > 4000.0 && voiceValue < 4800.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_6);
		}else if (voiceValue > 4800.0 && voiceValue < 7000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_7);
		}else if (voiceValue > 7000.0 && voiceValue < 14000.0){
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_8);
		}else if (voiceValue > 14000.0 && voiceValue < 17000.0){
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_9);
		}else if (voiceValue > 17000.0 && voiceValue < 20000.0){
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.sound_recording_10);
		}else if (voiceValue > 20000.0 && voiceValue < 24000.0){
			
		}else if (voiceValue > 24000.0 && voiceValue < 28000.0){
			
		}else if (voiceValue > 28000.0){
			
		}
	}

	/**
	 * Uses the same five wide bands and tape images as RecorderAnim: below 2000, up to 3000, 5000
	 * and 8000, then above 8000. For example, 4000 shows tpo_btn_tape_3.
	 */
	public  void setDialogImageFast() {
		//动画图片：声音正
		if (voiceValue < 2000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_1);
		} else if (voiceValue > 2000.0 && voiceValue < 3000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_2);
		} else if (voiceValue > 3000.0 && voiceValue < 5000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_3);
		} else if (voiceValue > 5000.0 && voiceValue < 8000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_4);
		} else if (voiceValue > 8000.0) {
			xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_5);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0){
		}else if (voiceValue > 10000.0 && voiceValue < 14000.0){
		}else if (voiceValue > 14000.0 && voiceValue < 17000.0){
		}else if (voiceValue > 17000.0 && voiceValue < 20000.0){
		}else if (voiceValue > 20000.0 && voiceValue < 24000.0){
		}else if (voiceValue > 24000.0 && voiceValue < 28000.0){
		}else if (voiceValue > 28000.0){
		}
	}

}
