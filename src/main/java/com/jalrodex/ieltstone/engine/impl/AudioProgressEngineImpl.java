/*
 * Plays a downloaded audio file through one MediaPlayer held in a static field, keeping a seek
 * bar, an elapsed/total label and a play/pause image in step. initMyPlayer must run first: once
 * the download reports code 1 it stores the views and path, prepares the local copy and sizes the
 * bar to the duration. Playing schedules a TimerTask every 500 ms that reads the position, moves
 * the bar and posts it to a Handler that rewrites the label. The seek-bar callbacks stop those
 * reads while the user drags, then seek the player on release.
 */
package com.jalrodex.ieltstone.engine.impl;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.engine.AudioProgressEngine;
import com.jalrodex.ieltstone.tools.DownLoadUtils;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.SingleInstance;
import com.jalrodex.ieltstone.utils.TimeUtil;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放MP3音频的进度条管理接口的实现类
 */
public class AudioProgressEngineImpl implements AudioProgressEngine, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "Audi3oProgressEngineImpl";

    /**
     * While true, ticks keep myPosition as the drag set it instead of reading the player, so the
     * bar does not jump back under the finger.
     */
    private boolean isTouchSeekBar = false;

    /**
     * Static, so the play state is shared by every instance; every toggle branches on it.
     */
    public static boolean isPlay = false;

    private String timeCount;
    private SeekBar seekBars;
    private TextView tv_time;

    public static MediaPlayer myMediaPlayer;
    private Timer  timer = SingleInstance.getTimerInstance();
    private TimerTask timerTask;
    private  int myPosition = 0;

    /**
     * Starts true, so ticks handled before any playback show zero. stopTimerTask sets it so that
     * messages still queued after a stop reset the label and bar.
     */
    private boolean isStopTask = true;
    private ImageView iv_play;
    protected String path;
    @Override
    public void play(String path, ImageView iv_play, Activity activity) {
        // The toggle runs only on download code 1 with a non-null activity, and it plays the file
        // named by the path field stored by initMyPlayer, not this argument.
        DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int)ob[0];
                switch (code) {
                    case 1:
                        if (activity != null) {
                           playAndPauseAudio(iv_play);
                        }
                        break;
                }
                return null;
            }
        });
    }

    @Override
    public void pause() {
        // stopTimerTask1 leaves isStopTask false, so the label keeps the paused position; the
        // image is the one stored by initMyPlayer.
        if (isPlay) {
            myMediaPlayer.pause();
            stopTimerTask1();
            isPlay = false;
            iv_play.setImageResource(R.drawable.selector_play);
        }
    }

    @Override
    public void initMyPlayer(String path,  TextView tv_time, SeekBar seekBar, ImageView iv_play) {
        // Assigned before the download, so getPlayer and pause see the player at once; the views
        // and path are stored only when the download succeeds.
        myMediaPlayer = SingleInstance.getMediaPlayerInstance();
        DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int)ob[0];
                switch (code) {
                    case 1:
                        try {
                            AudioProgressEngineImpl.this.tv_time = tv_time;
                            AudioProgressEngineImpl.this.seekBars = seekBar;
                            AudioProgressEngineImpl.this.iv_play = iv_play;
                            AudioProgressEngineImpl.this.path = path;
                            seekBar.setOnSeekBarChangeListener(AudioProgressEngineImpl.this);
                            // The player is stopped and reset, returning it to the idle state that
                            // setDataSource requires.
                            if (isPlay) {
                                isPlay = false;
                                myMediaPlayer.stop();
                            }
                            myMediaPlayer.reset();
                            // Keeps the text from the last slash on, so a/b/c.mp3 maps to
                            // audioPath + /c.mp3; a path with no slash makes substring(-1) throw
                            // into the catch.
                            String filePath = BaseParameters.audioPath + path.substring(path.lastIndexOf("/"));
                            Logger.i(TAG, "filePath==" + filePath);
                            File file = new File(filePath.trim());
                            if (file.exists()) {
                                // Once setDataSource returns the player holds its own reference to
                                // the descriptor, so the stream is closed at once, even on
                                // failure. A missing file leaves no source, and prepare then fails
                                // into the catch.
                                FileInputStream fis = new FileInputStream(file);
                                try {
                                    // 通过FileDescriptor设置数据源
                                    myMediaPlayer.setDataSource(fis.getFD());
                                } finally {
                                    fis.close();
                                }
                            }

                            // 设置监听
                            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                public void onPrepared(MediaPlayer mp) {
                                    Logger.i(TAG, "onPrepared do nothing");
                                }
                            });
                            // 准备
                            myMediaPlayer.prepare();

                            // prepare is synchronous, so the duration in milliseconds is known
                            // here and becomes the bar's maximum, in the same units as the
                            // positions the ticks read.
                            int max = myMediaPlayer.getDuration();
                            seekBar.setMax(max);
                            timeCount = TimeUtil.getTimeCount(max);
                            Logger.i(TAG, "max=" + max);

                            Logger.i(TAG, "timeCount=" + timeCount);
                            tv_time.setText("00:00/" + timeCount);
                            // At the end of the track stopTimerTask flags isStopTask, so a tick
                            // still queued also resets to zero instead of showing the last
                            // position.
                            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Logger.v(TAG, "onCompletion");
                                    stopTimerTask();
                                    isPlay = false;
                                    iv_play.setImageResource(R.drawable.selector_play);
                                    tv_time.setText("00:00/" + timeCount);
                                    seekBar.setProgress(0);
                                }
                            });

                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return null;
            }
        });
    }

    /**
     * The activity variant of play toggles through here: playing goes through playAudio's full
     * reset and prepare, and pausing goes through pauseAudio.
     */
    public void playAndPauseAudio(final ImageView iv_play) {
        if (!isPlay) {
            playAudio(iv_play);
        } else {
            //已经播放音频暂停音频
            pauseAudio(iv_play);
        }
    }

    /**
     * The int and array variants of play toggle through here: start resumes the already prepared
     * player without a reset, so playback continues from where it paused.
     */
    public void playAndPauseAudio1(final ImageView iv_play) {
        Log.v(TAG,"播放");
        if (!isPlay) {

            //未开始播放音频开始播放音频
            isPlay = true;
            iv_play.setImageResource(R.drawable.selector_pause);
            myMediaPlayer.start();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; the position goes to the Handler so the label
                    // changes on the handler's thread.
                    if(!isTouchSeekBar) {
                        //拿到当前player的播放进度
                        try {
                            myPosition = myMediaPlayer.getCurrentPosition();
                        } catch (Exception e) {
                            Logger.w(TAG,""+e);
                        }
                    }
                    seekBars.setProgress(myPosition);
                    Message msg = Message.obtain();
                    msg.what=0;
                    msg.obj = myPosition;
                    handler.sendMessage(msg);
                }
            };
            // Starts after 1 ms, then repeats every 500 ms. Once stopTimer has cancelled the
            // Timer, schedule throws IllegalStateException.
            timer.schedule(timerTask, 1, 500);
            isStopTask = false;
        } else {
            //已经播放音频暂停音频
            myMediaPlayer.pause();
            stopTimerTask1();
            isPlay = false;
            iv_play.setImageResource(R.drawable.selector_play);
        }
    }


    /**
     * The no-argument constructor binds it to the Looper of the thread that builds this object, so
     * the engine must be constructed on a thread with a Looper.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case 0:
                    // True after completion, pauseAudio or destroy, so the display resets;
                    // otherwise the message's position in ms is formatted over the total.
                    if (isStopTask) {
                        tv_time.setText("00:00/" + timeCount);
                        seekBars.setProgress(0);

                    } else {
                        tv_time.setText(TimeUtil.getTimeCount((int) msg.obj) + "/" + timeCount);
                    }
                    break;
            }
        };
    };

    public void playAudio( final ImageView iv_play) {//播放音频
        try {
            // Always restarts from the beginning, because setDataSource is allowed only after
            // reset.
            if (isPlay) {
                isPlay = false;
                myMediaPlayer.stop();
            }
            myMediaPlayer.reset();

            String filePath= BaseParameters.audioPath + path.substring(path.lastIndexOf("/"));
            Logger.i(TAG,"filePath=="+filePath);
            File file = new File(filePath.trim());
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    // 通过FileDescriptor设置数据源
                    myMediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }

            // 设置监听
            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    Logger.i(TAG,"onPrepared播放音频");
                    //未开始播放音频开始播放音频
                    isPlay = true;
                    iv_play.setImageResource(R.drawable.selector_pause);
                    myMediaPlayer.start();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(!isTouchSeekBar) {
                                //拿到当前player的播放进度
                                try {
                                    myPosition = myMediaPlayer.getCurrentPosition();
                                } catch (Exception e) {
                                    Logger.w(TAG,""+e);
                                }
                            }
                            seekBars.setProgress(myPosition);
                            Message msg = Message.obtain();
                            msg.what=0;
                            msg.obj = myPosition;
                            handler.sendMessage(msg);
                        }
                    };
                    timer.schedule(timerTask, 1, 500);
                    isStopTask = false;
                }
            });

            // 准备
            myMediaPlayer.prepare();

        } catch (Exception e) {
            Logger.w(TAG,""+e);
        }
    }

    /**
     * Unlike pause, this uses stopTimerTask, so a tick already queued resets the label and bar to
     * zero.
     */
    private void pauseAudio(ImageView iv_play) {//暂停音频
        myMediaPlayer.pause();
        stopTimerTask();
        isPlay = false;
        iv_play.setImageResource(R.drawable.selector_play);
    }
    /**
     * Cancels the whole Timer, not just the task, so later schedule calls on it throw.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Also sets isStopTask so pending messages show the reset display; stopTimerTask1 only cancels
     * and leaves the last position shown.
     */
    public void stopTimerTask() {
        if (timerTask != null) {
            isStopTask = true;
            timerTask.cancel();
        }
    }
    public void stopTimerTask1() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags matter: the label follows the thumb, and myPosition takes its value so
        // ticks during the drag push it instead of the player position. The player seeks only on
        // release.
        if (fromUser) {
            seekBar.setProgress(seekBar.getProgress());
            tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress())+ "/" + timeCount);
            myPosition = seekBar.getProgress();
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchSeekBar = true;
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouchSeekBar = false;
        seekBar.setProgress(seekBar.getProgress());
        myMediaPlayer.seekTo(seekBar.getProgress());
        tv_time.setText(TimeUtil.getTimeCount(seekBar.getProgress()) + "/" + timeCount);
        Log.v(TAG, "myPosition = 结束");
    }

    @Override
    public void play(String path, final ImageView iv_play, int code) {
        // On download code 1 it toggles the already prepared player; the downloaded path is not
        // set as a source here.
        DownLoadUtils.downFile(path, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                int code = (int)ob[0];
                switch (code) {
                    case 1:
                        playAndPauseAudio1(iv_play);
                        break;
                }
                return null;
            }
        });
    }

    /**
     * Every path is downloaded; the toggle runs once, when the last download is in.
     */
    @Override
    public void play(String[] pathArray, final ImageView iv_play, int code) {
        // A one-element array lets the callbacks increment the count. Only code 1 counts, so a
        // failed download keeps the total short and no toggle runs; an empty array starts no
        // download and no toggle.
        final int[] downloaded = {0};
        for (int index = 0; index < pathArray.length; index++) {
            final String thisPath = pathArray[index];
            DownLoadUtils.downFile(thisPath, new CallBackInterfaceZdy() {
                @Override
                public Object callBack(Object... ob) {
                    int code = (int)ob[0];
                    switch (code) {
                        case 1:
                            if (++downloaded[0] == pathArray.length) {
                                playAndPauseAudio1(iv_play);
                            }
                            break;
                    }
                    return null;
                }
            });
        }

    }

    @Override
    public MediaPlayer getPlayer() {
        return myMediaPlayer;
    }

    @Override
    public void destroyMyPlayer() {
        // After release the player cannot be reused, and calls on it throw IllegalStateException.
        stopTimerTask();
        isPlay = false;
        myMediaPlayer.release();
        Logger.v(TAG, "Audi3oProgressEngineImpl destroyMyPlayer");
    }

}
