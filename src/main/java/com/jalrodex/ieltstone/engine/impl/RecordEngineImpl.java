/*
 * Records microphone audio to an AMR file and plays audio files back, reporting each step to the
 * caller as integer callback codes. startRecorder builds the file path and starts a MediaRecorder
 * held in a field, and stopRecorder stops and releases it and returns that same path. playAudio
 * creates or reuses a MediaPlayer, attaches error, completion and prepared listeners and prepares
 * it, so playback actually begins in the prepared listener. stopAudio, pauseAudio and resumeAudio
 * act on that shared player, and playAnim polls it every 200 ms on one Timer to drive a progress
 * bar. The player, timer task, duration and animation fields are shared between public calls,
 * listener callbacks and the timer thread, so teardown and polling take this object's lock.
 */
package com.jalrodex.ieltstone.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.ImageView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.upyun.api.UploadTask;
import com.jalrodex.ieltstone.engine.RecordeEngine;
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

public class RecordEngineImpl implements RecordeEngine {
    private static final String TAG = "RecordEngineImpl";
    private MediaRecorder mediaRecorder;
    private String audioFolderPath;
    private String audioFilePath;
    private RecorderAnim recorderAnim;
    private UUID uuid;
    private MediaPlayer mediaPlayer;
    TimerTask timerTask;
    /**
     * One Timer serves the object's whole life; once destoryTimer cancels it, any later schedule
     * call on it throws IllegalStateException.
     */
    Timer timer = new Timer();
    /**
     * Clip length in milliseconds, read when playback starts; playAnim uses it as the bar maximum.
     */
    private int duration;
    private Strategy strategy;
    private RoundProgressBar rpb;
    /**
     * Kept by playAudioAnim so the error listener, completion listener and a failing playAudio can
     * end the same animation.
     */
    private AnimationDrawable animAudio;
    private Strategy strategyforRecord;
    private RecordView recordView;

    public RecordEngineImpl(RecordView recordView, Strategy strategy) {
        this.recordView = recordView;
        this.strategy = strategy;
    }

    @Override
    public void startRecorder(ImageView iv, String pathName, String audioName, CallBackInterfaceZdy obj) {
        try {
            audioFolderPath = FileOperate.createAudioFolder(pathName);
            uuid = UUID.randomUUID();
            audioFilePath = null;
            // The name comes from the caller, so the same name gives the same path, e.g. folder /x
            // and name q1 give /x/q1.amr.
            audioFilePath = audioFolderPath + File.separator + audioName + ".amr";
            // The recorder is reused while stopRecorder has not released it, and reset returns it
            // to the idle state so the setters below are legal either way.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.reset();
            // MediaRecorder requires this order: source, then output format, then file and
            // encoder, then prepare and start; out of order it throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setOutputFile(audioFilePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorderAnim = new RecorderAnim(mediaRecorder, iv);
            recorderAnim.setStatus(2);
            recorderAnim.mythreadRun();
            // Callback 11 goes out only if every step above succeeded.
            obj.callBack(11);
            Logger.i(TAG, "正在录音...123123123");
        } catch (Exception e) {
            Logger.w(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void startRecorder(RecordView recordView, ImageView iv, String pathName, String audioName, CallBackInterfaceZdy obj) {

    }

    @Override
    public String stopRecorder(CallBackInterfaceZdy obj) {
        // With no active recorder nothing is sent, and the last path, or null, is still returned.
        if (null != mediaRecorder) {
            Logger.i(TAG, "停止录音...");
            if (null != recorderAnim) {
                recorderAnim.setStatus(1);
            }
            // Sent before stopping, so the caller hears 12 even if stop fails.
            obj.callBack(12);
            try {
                // stop throws a RuntimeException when no valid audio was captured, such as right
                // after start; catching it lets release still run.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.w(TAG, "" + e.getMessage());
            }
            mediaRecorder.release();
            // Cleared so the next startRecorder builds a new recorder.
            mediaRecorder = null;
        }
        return audioFilePath;
    }

    @Override
    public void playAudio(final String path, final CallBackInterfaceZdy cbif) {
        synchronized (this) {
            try {
                Logger.i(TAG, path);
                // A player left over from an unfinished playback is reused; the listeners below
                // replace any earlier ones.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.i(TAG, "what==" + what);
                        Logger.i(TAG, "extra==" + extra);
                        stopAudioAnim(animAudio);
                        // The player goes back to idle but stays in the field, so the next
                        // playAudio reuses it.
                        mediaPlayer.reset();
                        return false;
                    }
                });
                //监听是否播放完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.i(TAG, "播放完成");
                        if (null != rpb) {
                            // Progress jumps to full and then back to 0, leaving the bar empty for
                            // the next playback.
                            rpb.setProgress(duration);
                            rpb.setProgress(0);
                        }
                        if (null != timerTask) {
                            timerTask.cancel();
                        }
                        stopAudioAnim(animAudio);
                        cbif.callBack(5);
                        // Taken because the timer task reads mediaPlayer under this lock; nulling
                        // the field here makes the next tick see null and cancel itself.
                        synchronized (RecordEngineImpl.this) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                });
                //设置声音
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //设置文件路径
                File file = new File(path);
                // A missing file leaves the player without a data source, so prepare throws
                // IllegalStateException and the catch below releases the player.
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        // The descriptor may be closed once setDataSource returns, which the
                        // finally block does.
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // Read only here, so duration keeps its previous value until playback has
                        // started.
                        duration = mediaPlayer.getDuration();
                        cbif.callBack(1);
                    }
                });
                //让MediaPlayer处于准备状态，（调用prepare方法）
                mediaPlayer.prepare();
            } catch (Exception e) {
                // Setup failures stop the animation and release the player so the next call starts
                // fresh; no callback is sent.
                Logger.w(TAG, "" + e.getMessage());
                stopAudioAnim(animAudio);
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    @Override
    public void stopAudio(CallBackInterfaceZdy cbif) {
        synchronized (this) {
            // A paused player is stopped and released as well, and callback 4 is sent.
            if (null != mediaPlayer) {
                // If stop throws, reset and release are skipped and the player stays in the field;
                // the callback is still sent.
                try {
                    mediaPlayer.stop();
                    mediaPlayer.reset();//将MediaPlayer重置为未初始化状态（重新设置src）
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
        // Not synchronized; callback 2 is sent even when start threw.
        if (null != mediaPlayer) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "" + e.getMessage());
            }
            cbif.callBack(2);
        }
    }

    @Override
    public void pauseAudio(CallBackInterfaceZdy cbif) {
        // Callback 3 is sent even when pause threw.
        if (null != mediaPlayer) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "" + e.getMessage());
            }
            cbif.callBack(3);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        if (null != mediaPlayer) {
        }
    }

    @Override
    public void uploadFile(final String filePath, final String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
        // A new task is started per call and no reference is kept.
        UploadTask task = new UploadTask(filePath, code, uuid, cbif, viewId);
        task.execute();
    }

    @Override
    public void delete(String path) {
        try {
            File file = new File(path);
            // A missing file is skipped, and the boolean from delete is not checked.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.w(TAG, "文件找不到" + e);
        }

    }

    @Override
    public void playAnim(RoundProgressBar rpb) {
        // Stored even without a player so the completion listener can reset this bar.
        this.rpb = rpb;
        if (null != mediaPlayer) {
            // With a 4000 ms clip and a tick every 200 ms, the bar advances in about 20 steps.
            rpb.setMax(duration);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (RecordEngineImpl.this) {
                        // Once playback is over or stopped the task cancels itself, clears the
                        // field and empties the bar.
                        if (mediaPlayer == null) {
                            timerTask.cancel();
                            timerTask = null;
                            rpb.setProgress(0);
                            Logger.i(TAG, "mediaPlayer1=======" + mediaPlayer);
                        } else {
                            Logger.i(TAG, "mediaPlayer.getCurrentPosition()=======" + mediaPlayer.getCurrentPosition());
                            Logger.i(TAG, "duration=======" + duration);
                            rpb.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }
            };
            synchronized (this) {
                if (null != timerTask) {
                    // First tick runs at once, then every 200 ms on the timer thread.
                    timer.schedule(timerTask, 0, 200);
                }
            }
        }
    }

    @Override
    public void destoryTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void playAudioAnim(AnimationDrawable animAudio) {
        if (animAudio != null) {
            this.animAudio = animAudio;
            // Loops until stopAudioAnim switches it to one-shot, which lets it end after its last
            // frame instead of stopping at once.
            animAudio.setOneShot(false);
            animAudio.setVisible(true, true);
            animAudio.start();
        }
    }

    //停止播放动画
    @Override
    public void stopAudioAnim(AnimationDrawable animAudio) {
        if (null != animAudio) {
            animAudio.setOneShot(true);
        }
    }

    @Override
    public void uploadFileAli(final String filePath, final String code, String uuid, CallBackInterfaceZdy cbif, int viewId) {
        UpLoadTaskAli task = new UpLoadTaskAli(filePath, code, uuid, cbif, viewId);
        task.execute();
    }
}
