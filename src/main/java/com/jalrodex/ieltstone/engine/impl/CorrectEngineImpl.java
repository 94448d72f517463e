/*
 * Records microphone audio to AMR files and plays audio files back with MediaPlayer, reporting
 * states to the caller as CallBackInterfaceZdy codes: 11 recording, 12 stopped recording, 1
 * playing, 2 resumed, 3 paused, 4 stopped, 5 finished. One recorder and one player are reused,
 * then released and nulled on stop or completion. playAnim polls the player every 200 ms on a
 * Timer to drive a RoundProgressBar. playAudio, stopAudio, the completion listener and the timer
 * task synchronize on this instance around the player field. Uploads are handed to UploadTask or
 * UpLoadTaskAli.
 */
package com.jalrodex.ieltstone.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.widget.ImageView;

import com.upyun.api.UploadTask;
import com.jalrodex.ieltstone.engine.CorrectEngine;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.utils.RecorderAnim;
import com.jalrodex.ieltstone.utils.UpLoadTaskAli;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CorrectEngineImpl implements CorrectEngine {
	private static final String TAG = "CorrectEngineImpl";
	private MediaRecorder mediaRecorder;
	/**
	 * Path of the latest recording; stopRecorder returns it even when no recorder is running.
	 */
	private String audioFilePath;
	private String audioFolderPath;
	private UUID uuid;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animAudio;
	private RecorderAnim recorderAnim;
	private RoundProgressBar rpb;
	/**
	 * Set in onPrepared; used as the progress bar maximum and the final progress value.
	 */
	private int duration;
	/**
	 * The only Timer; once destoryTimer cancels it, it cannot schedule again, so that call belongs
	 * at teardown.
	 */
	Timer timer=new Timer();
	TimerTask timerTask;

	@Override
	public void startRecorder(ImageView iv,String name, CallBackInterfaceZdy obj) {
		// 创建声音存储文件夹
		try {
			audioFolderPath = FileOperate.createAudioFolder(name);
			 uuid = UUID.randomUUID();
			audioFilePath = null;
			// A random name per call, so recordings in the same folder never overwrite each other.
			audioFilePath = audioFolderPath + File.separator + uuid + ".amr";
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			// reset returns a reused recorder to its initial state; MediaRecorder needs source,
			// format, file, encoder, prepare, start in this order, or it throws
			// IllegalStateException.
			mediaRecorder.reset();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setOutputFile(audioFilePath);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.prepare();
			mediaRecorder.start();
			// The animation watches the recorder: status 2 while recording, and stopRecorder sets
			// 1.
			recorderAnim = new RecorderAnim(mediaRecorder, iv);
			recorderAnim.setStatus(2);
			recorderAnim.mythreadRun();
			// Reached only if recording started; any failure above is logged and no callback
			// fires.
			obj.callBack(11);
			Logger.i(TAG, "正在录音...");
		} catch (Exception e) {
			Logger.w(TAG, "" + e.getMessage());
		}
	}
	@Override
	public void startRecorder(ImageView iv,String pathName,String audioName, CallBackInterfaceZdy obj) {
		// 创建声音存储文件夹
		try {
			audioFolderPath = FileOperate.createAudioFolder(pathName);
			 uuid = UUID.randomUUID();
			audioFilePath = null;
			// A fixed name, so recording the same audioName again overwrites the earlier file.
			audioFilePath = audioFolderPath + File.separator +audioName + ".amr";
			if (mediaRecorder == null) {
				mediaRecorder = new MediaRecorder();
			}
			mediaRecorder.reset();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setOutputFile(audioFilePath);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.prepare();
			mediaRecorder.start();
			recorderAnim = new RecorderAnim(mediaRecorder, iv);
			recorderAnim.setStatus(2);
			recorderAnim.mythreadRun();
			obj.callBack(11);
			Logger.i(TAG, "正在录音...123123123");
		} catch (Exception e) {
			Logger.w(TAG, "" + e.getMessage());
		}
	}
	@Override
	public String stopRecorder(CallBackInterfaceZdy obj) {
		if (mediaRecorder != null) {
			Logger.i(TAG, "停止录音...");
			if (recorderAnim != null) {
				recorderAnim.setStatus(1);
			}
			obj.callBack(12);
			try {
				// stop throws RuntimeException when no valid audio was captured, for instance when
				// stopped at once; it is logged and release still runs.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				Logger.w(TAG, "" + e.getMessage());
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		return audioFilePath;
	}

	@Override
	public void playAudio(String path, final CallBackInterfaceZdy cbif) {
		synchronized (this) {
			try {
				Logger.i(TAG, path);
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				// Returning false makes MediaPlayer also call the completion listener, which then
				// releases the player.
				mediaPlayer.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Logger.i(TAG, "what==" + what);
						Logger.i(TAG, "extra==" + extra);
						stopAudioAnim(animAudio);
						mediaPlayer.reset();
						return false;
					}
				});
				mediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								Logger.i(TAG, "播放完成");
								if(rpb!=null){
									rpb.setProgress(duration);
									// Shows the bar full for a moment, then resets it to 0.
									rpb.setProgress(0);
									
								}
								if(timerTask!=null){
									timerTask.cancel();
								}
								stopAudioAnim(animAudio);
								cbif.callBack(5);
								// Released under the lock so the timer task sees null and cancels
								// itself.
								synchronized (CorrectEngineImpl.this) {
									mediaPlayer.release();
									mediaPlayer = null;
								}
							}
						});
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				File file = new File(path);
				// If the file is missing, no data source is set, prepare throws, and the catch
				// releases the player.
				if (file.exists()) {

					FileInputStream fis = new FileInputStream(file);
					try {
						mediaPlayer.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
				}
				// Start, the duration read and callback 1 all happen only once the player reports
				// it is prepared.
				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
						duration = mediaPlayer.getDuration();
						cbif.callBack(1);
					}
				});
				mediaPlayer.prepare();
				
			} catch (Exception e) {
				Logger.w(TAG, "" + e.getMessage());
				stopAudioAnim(animAudio);
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
	}

	@Override
	public void stopAudio(CallBackInterfaceZdy cbif) {
		synchronized (this) {
			// A paused player is stopped and released as well, and callback 4 fires.
			if (mediaPlayer != null) {
				try {
					// If any step throws, the player is neither released nor nulled, but callback
					// 4 still fires.
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (IllegalStateException e) {
					Logger.w(TAG, "" + e.getMessage());
				}
				cbif.callBack(4);
			}
		}
	}

	@Override
	public void resumeAudio(CallBackInterfaceZdy cbif) {
		if (mediaPlayer != null) {
			try {
				// Callback 2 fires even when start threw.
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				Logger.w(TAG, "" + e.getMessage());
			}
			cbif.callBack(2);
		}
	}

	@Override
	public void pauseAudio(CallBackInterfaceZdy cbif) {
		if (mediaPlayer != null) {
			try {
				// Callback 3 fires even when pause threw.
				mediaPlayer.pause();
			} catch (IllegalStateException e) {
				Logger.w(TAG, "" + e.getMessage());
			}
			cbif.callBack(3);
		}
	}

	@Override
	public void setPlaySpeed(float speed) {
		if (mediaPlayer != null) {
		}
	}

	@Override
	public void uploadFile(String filePath, String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
		
		// Upload through UploadTask; the result reaches cbif with viewId.
		new UploadTask(filePath, code, uuid, cbif, viewId).execute();
	}
	@Override
	public void uploadFileAli(String filePath, String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
		
		// Same arguments as uploadFile, sent through UpLoadTaskAli instead.
		new UpLoadTaskAli(filePath, code, uuid, cbif, viewId).execute();
	}

	@Override
	public void delete(String path) {
		try {
			File file = new File(path);
			// A missing file is skipped silently.
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Logger.w(TAG, "文件找不到" + e);
		}
	}

	@Override
	public void playAnim(final RoundProgressBar rpb) {
		this.rpb=rpb;
		if (mediaPlayer != null) {
			 // duration comes from onPrepared, so this must follow the start of playback or the
			 // maximum is stale or 0.
			 rpb.setMax(duration);
				// Runs at once and then every 200 ms, e.g. about 150 ticks for a 30000 ms clip; it
				// cancels itself once the player is released.
				timerTask = new TimerTask() {
					public void run() {
						synchronized (CorrectEngineImpl.this) {
							if(mediaPlayer==null)
							{
								timerTask.cancel();
								timerTask=null;
								rpb.setProgress(0);
								Logger.i(TAG, "mediaPlayer1======="+mediaPlayer);
							}else{
								Logger.i(TAG, "mediaPlayer.getCurrentPosition()======="+mediaPlayer.getCurrentPosition());
								
								Logger.i(TAG, "duration======="+duration);
								rpb.setProgress(mediaPlayer.getCurrentPosition());
							}
						}
					
					}
				};
				synchronized (this) {
					if(timerTask!=null){
						timer.schedule(timerTask, 0, 200);
					}
				}
			}
	}
	@Override
	public void destoryTimer() {
		if(timer!=null){
			timer.cancel();
		
		}
	}
	@Override
	public void playAudioAnim(AnimationDrawable animAudio) {
		if (animAudio != null) {
			this.animAudio = animAudio;
			// Loops until stopAudioAnim sets one-shot, which lets the animation end at the close
			// of its current cycle.
			animAudio.setOneShot(false);
			animAudio.setVisible(true, true);
			animAudio.start();
		}
	}
	@Override
	public void stopAudioAnim(AnimationDrawable animAudio) {
		if (animAudio != null) {
			animAudio.setOneShot(true);
		}
	}

}
