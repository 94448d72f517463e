/*
 * Popup for reviewing a recording before upload: it plays the audio file at a given path, shows a
 * looping volume animation and a seconds countdown, and forwards taps on its upload controls to
 * the caller. initCommonDialog must run before the dialog is shown or clicked, because it builds
 * the views, the countdown and the listeners that onClick and the dismiss listener use. Playback,
 * the animation and the countdown are all started from onClick. Dismissing the dialog stops both
 * the countdown and playback and resets the icon and the time text.
 */
package com.jalrodex.ieltstone.ui.study.spoken.popwindow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.tools.DeviceUtils;
import com.jalrodex.ieltstone.tools.ListTimeCount;
import com.jalrodex.ieltstone.utils.MKRecorder;

public class SpokenUploadDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private SpokenUploadDialog customDialog;
	public static final int NOTICE_DIALOG_WIDHT = 300;
	public static final int NOTICE_DIALOG_HEIGHT = 180;
	private View mContentView;
	private View.OnClickListener uploadClickListener;
	private TextView fork;

	private ImageView mImageView;
	private AnimationDrawable framAnim;
	private ListTimeCount timeCount;
	private TextView mCountTv;

	private String path = "";
	private int countTime = 0;

	public SpokenUploadDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		this.setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setSoftInputMode(19);
		customDialog = this;
	}

	public SpokenUploadDialog(Context context) {
		this(context, R.style.Theme_Dialog_Black);
	}

	/**
	 * Returns this so the call can be chained into show(); time is the recording length in whole
	 * seconds.
	 */
	public SpokenUploadDialog initCommonDialog(String path, int time, View.OnClickListener uploadClickListener) {
		this.path = path;
		this.countTime = time;
		this.uploadClickListener = uploadClickListener;
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_upload_window, null);
		// Tapping the play area routes to this dialog's own onClick, which starts playback.
		mContentView.findViewById(R.id.pop_upload_play_rl).setOnClickListener(this);

		fork = (TextView) mContentView.findViewById(R.id.tv_fork);
		// This control and the one below both forward the clicked view to the same caller
		// listener, so the listener can tell them apart by view id; a null listener makes both
		// taps do nothing.
		fork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SpokenUploadDialog.this.uploadClickListener != null) {
					SpokenUploadDialog.this.uploadClickListener.onClick(v);
				}
			}
		});
		mImageView = (ImageView) mContentView.findViewById(R.id.spoken_net_play_img);
		mCountTv = (TextView) mContentView.findViewById(R.id.spoken_net_playtime_tv);
		// Shows the length with a trailing double quote, for example 12 becomes 12".
		mCountTv.setText(countTime + "\"");

		mContentView.findViewById(R.id.pop_upload_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SpokenUploadDialog.this.uploadClickListener != null) {
					SpokenUploadDialog.this.uploadClickListener.onClick(v);
				}
			}
		});

		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (timeCount != null) {
					timeCount.stop();
				}

				MKRecorder.getInstance().stopPlay();
				// spoken_volume_3 is the idle icon, which is also the last animation frame, so a
				// closed dialog looks the same as a finished playback.
				mImageView.setBackgroundResource(R.drawable.spoken_volume_3);
				mCountTv.setText(countTime + "\"");
			}
		});

		WindowManager.LayoutParams params = getWindow().getAttributes();

		// For example, on a 1080 by 1920 display this gives 432 by 288, which is set below as the
		// content view's minimum size.
		params.width = (int) (DeviceUtils.getDisplayWidth(mContext) * 0.4); // 设置宽度
		params.height = (int) (DeviceUtils.getDisplayHeight(mContext) * 0.15);
		mContentView.setMinimumHeight(params.height);
		mContentView.setMinimumWidth(params.width);

		// The long literal keeps the product in long arithmetic, so 90 seconds becomes 90000 ms;
		// each tick is one second, and when the count ends the full length is shown again.
		timeCount = new ListTimeCount(countTime * 1000L, 1000L, new ListTimeCount.FinishListener() {

			@Override
			public void onFinish(int position) {
				mCountTv.setText(countTime + "\"");
			}
		});

		// Replaces the constructor's setting, so once initialised the dialog closes on an outside
		// touch.
		this.setCanceledOnTouchOutside(true);
		this.setContentView(mContentView);

		return this;
	}

	/**
	 * 播放录到的声音
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Stops a countdown still running from an earlier tap, so a second tap restarts the count
		// along with playback.
		if (timeCount != null) {
			timeCount.stop();
		}

		MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// When playback ends, the looping animation is switched to one-shot and
						// restarted, so it runs one last cycle and then stays on its final frame.
						if (framAnim != null) {
							framAnim.stop();
							framAnim.setOneShot(true);
							framAnim.start();
						}
					}
				});
			}
		}, path);
		// Built only on the first tap and reused afterwards: three frames of 200 ms each, so one
		// cycle lasts 600 ms.
		if (framAnim == null) {
			framAnim = new AnimationDrawable();
			framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.spoken_volume_1), 200);
			framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.spoken_volume_2), 200);
			framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.spoken_volume_3), 200);
		}
		// 为ImageView指定一个图片
		mImageView.setBackground(framAnim);
		// 播放期间循环播放动画
		framAnim.setOneShot(false);
		// Stopping first makes start() begin again from the first frame even if the animation was
		// already running.
		framAnim.stop();
		framAnim.start();
		// Registered again on every tap, replacing the previous listener; each tick shows the
		// remaining time string from ListTimeCount.
		timeCount.setOnTickListener(new ListTimeCount.OnTickListener() {

			@Override
			public void onTick(String time) {

				if (mCountTv != null) {
					mCountTv.setText(time);
				}
			}
		});
		timeCount.start();
	}

}
