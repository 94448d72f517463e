/*
 * Records microphone audio into a fixed "square" folder under a random UUID file name and plays
 * audio files back, reporting steps as integer callback codes. startRecorder and stopRecorder
 * share one MediaRecorder field and the file path, and stopRecorder returns that path, which is
 * null after a failed start. playAudio sets up a reused MediaPlayer whose prepared listener starts
 * playback and a looping animation taken from the given ImageView. After natural completion the
 * player is only reset and kept, so stop, pause and resume still find it; stopAudio and a failed
 * playAudio are what release and null it. playAnim only logs the playback position on the shared
 * timer and cancels itself once the player is null.
 */
package com.jalrodex.ieltstone.engine.impl;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.ImageView;

import com.upyun.api.UploadTask;
import com.jalrodex.ieltstone.engine.SquareEngine;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.utils.RecorderAnimation;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SquareEngineImpl implements SquareEngine {
    private static final String TAG = "CorrectEngineImpl";
    private MediaRecorder mediaRecorder;
    private String audioFolderPath;
    private String audioFilePath;
    private RecorderAnimation recorderAnim;
    private UUID uuid;
    private MediaPlayer mediaPlayer;
    TimerTask timerTask;
    Timer timer = new Timer();
    private int duration;
    private AnimationDrawable animationDrawable;

    @Override
    public void startRecorder(ImageView iv, CallBackInterfaceZdy obj) {
        try {
            audioFolderPath = FileOperate.createAudioFolder("square");
            uuid = UUID.randomUUID();
            audioFilePath = null;
            // Each recording gets a new file, e.g. <folder>/<random uuid>.amr, and the same UUID
            // stays in the field.
            audioFilePath = audioFolderPath + File.separator + uuid + ".amr";
            // Reused if not yet released; reset returns it to idle so the setters below are legal.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.reset();
            // The order source, output format, file and encoder, prepare, start is required by
            // MediaRecorder.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setOutputFile(audioFilePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorderAnim = new RecorderAnimation(mediaRecorder, iv);
            recorderAnim.setStatus(2);
            recorderAnim.mythreadRun();
            // Only reached when recording really started.
            obj.callBack(11);
            Logger.i(TAG, "正在录音...");
        } catch (Exception e) {
            // Failures are logged. Callback 11 is not sent, the recorder is released and
            // audioFilePath is cleared, since no file was written.
            Logger.w(TAG, "" + e.getMessage());
            if (null != mediaRecorder) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            audioFilePath = null;
        }
    }

    @Override
    public String stopRecorder(CallBackInterfaceZdy obj) {
        if (null != mediaRecorder) {
            recorderAnim.setStatus(1);
            Logger.i(TAG, "停止录音...");
            // Sent before stop, so the caller is told even if stop fails.
            obj.callBack(12);
            try {
                // stop throws a RuntimeException if no valid audio was captured, such as stopping
                // right after start.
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
    public void playAudio(final String path,final ImageView iv, final CallBackInterfaceZdy cbif) {
        synchronized (this) {
            try {
                Logger.i(TAG, path);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.i(TAG, "what==" + what);
                        Logger.i(TAG, "extra==" + extra);
                        // Resets to idle without releasing, so the player remains in the field for
                        // reuse.
                        mediaPlayer.reset();
                        return false;
                    }
                });
                //监听是否播放完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.i(TAG, "播放完成");
                        cbif.callBack(5);
                        stopAudioAnim(animationDrawable);
                        // Only reset, not released: the next playAudio reuses this player, and the
                        // playAnim task keeps polling since it stops only on null.
                        mediaPlayer.reset();
                    }
                });
                //设置声音
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //设置文件路径
                File file = new File(path);
                // A missing file leaves no data source, so prepare throws and the catch releases
                // the player.
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        // The descriptor may be closed once setDataSource returns.
                        fis.close();
                    }
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        duration = mediaPlayer.getDuration();
                        // Precondition: iv must hold an AnimationDrawable, otherwise the cast
                        // throws inside the listener, outside the try below.
                        animationDrawable = (AnimationDrawable) iv.getDrawable();
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                        cbif.callBack(1);
                    }
                });
                //让MediaPlayer处于准备状态，（调用prepare方法）
                mediaPlayer.prepare();
            } catch (Exception e) {
                // The player is released and cleared so the next call starts fresh; no callback is
                // sent.
                Logger.w(TAG, "" + e.getMessage());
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
            // This also stops a paused player. Any IllegalStateException
            // is only logged, and callback 4 is still sent.
            if (null != mediaPlayer) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.reset();//将MediaPlayer重置为未初始化状态（重新设置src）
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // Ends the animation at once, where completion instead lets it finish its
                    // cycle.
                    animationDrawable.stop();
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
        // A new task per call; none is kept.
        UploadTask task = new UploadTask(filePath, code, uuid, cbif, viewId);
        task.execute();
    }

    @Override
    public void delete(String path) {
        File file = new File(path);
        // A missing file is skipped; the result of delete is ignored.
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void playAnim(RoundProgressBar rpb) {
        if (null != mediaPlayer) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (SquareEngineImpl.this) {
                        if (mediaPlayer == null) {
                            // Runs after stopAudio or a failed playAudio, since only those null
                            // the player.
                            timerTask.cancel();
                            Logger.i(TAG, "mediaPlayer1=======" + mediaPlayer);
                        } else {
                            Logger.i(TAG, "mediaPlayer.getCurrentPosition()=======" + mediaPlayer.getCurrentPosition());
                            Logger.i(TAG, "duration=======" + duration);
                        }
                    }
                }
            };
            synchronized (this){
                // First tick after 1000 ms, then every 200 ms; each tick only logs.
                timer.schedule(timerTask, 1000, 200);
            }
        }
    }

    @Override
    public void destoryTimer() {
        // Cancelling discards every scheduled task, and scheduling on this timer afterwards
        // throws.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void stopAudioAnim(AnimationDrawable animAudio) {
        if (null != animAudio) {
            // One-shot lets the looping animation end after its current cycle.
            animAudio.setOneShot(true);
        }
    }
}
