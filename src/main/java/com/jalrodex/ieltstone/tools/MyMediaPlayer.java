/*
 * Wraps one MediaPlayer, held in a static field and shared by every caller, for playing local
 * audio files. initMediaPlayerPrivate resets that player, loads a file and prepares it
 * synchronously; the play, pause and toggle methods then act on it. isPlay records whether
 * playAndPause last started playback. destroyMyPlayer releases the player and clears the field, so
 * a later load creates a fresh one through getMediaPlayerInstance.
 */
package com.jalrodex.ieltstone.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.lang3.StringUtils;

public class MyMediaPlayer {

    private Context context;

    public static MyMediaPlayer instance;
    public static MediaPlayer mediaPlayer;
    /**
     * 是否播放了
     */
    public static boolean isPlay = false;

    public MyMediaPlayer(Context context) {
        this.context = context;
        instance = this;
    }

    public static MyMediaPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (MyMediaPlayer.class) {
                if (instance == null) {
                    instance = new MyMediaPlayer(context);
                }
            }
        }
        return instance;
    }

    public static MediaPlayer getMediaPlayerInstance() {
        if (mediaPlayer == null) {
            synchronized (MyMediaPlayer.class) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }
        }
        return mediaPlayer;
    }

    /**
     * 初始化MediaPlayer并加载本地文件资源，出错时释放后重新初始化
     * @param enPath 本地音频文件路径
     */
    public void initMediaPlayerPrivate(final String enPath) {
        if (mediaPlayer == null) {
            mediaPlayer = getMediaPlayerInstance();
        }

        // Null, empty and the literal text "null" all skip loading and leave the player as it was.
        // A path that does not exist leaves the player reset with no source.
        if (StringisNotEmpty(enPath)) {
            try {
                mediaPlayer.reset();
                Logger.v(TAG, "000000000000000000000000000");
                File file = new File(enPath.trim());
                Logger.v(TAG, "1111111111111111111111 = " + enPath.trim());
                if (file.exists()) {
                    Logger.v(TAG, "22222222222222222222222222");
                    FileInputStream fis = new FileInputStream(file);
                    Logger.v(TAG, "33333333333333333333333333");
                    try {
                        // The descriptor may be closed as soon as setDataSource returns, so the
                        // stream is closed right after, even when setDataSource throws.
                        mediaPlayer.setDataSource(fis.getFD());
                        Logger.v(TAG, "444444444444444444444444");
                    } finally {
                        fis.close();
                    }
                    Logger.v(TAG, "55555555555555555555");

                    // prepare() blocks until the file is ready, so start() can be called as soon
                    // as this method returns.
                    mediaPlayer.prepare();
                    Logger.v(TAG, "6666666666666666666666666");


                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.v(MyMediaPlayer.TAG, "onPrepared ok");
                        }
                    });


                    // On a playback error the player is released and rebuilt from the same path.
                    // Returning false lets MediaPlayer also invoke its completion listener.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                            Log.v(TAG, "onError arg1 = " + arg1 + " arg2 = " + arg2);
                            mediaPlayer.release();
                            mediaPlayer = null;
                            initMediaPlayerPrivate(enPath);

                            return false;
                        }
                    });

                }


            } catch (Exception e) {
                Log.v(TAG, "mediaPlayer" + mediaPlayer);

                Log.v(TAG, "initMediaPlayer Error = " + e.toString());
            }
        }
    }


    public void play() {

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        mediaPlayer.start();
    }

    /**
     * Neither play method sets isPlay, so a later pause() does nothing unless playback was started
     * by playAndPause.
     */
    public void play(MediaPlayer.OnCompletionListener completionListener) {
        if (completionListener != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
        }
        mediaPlayer.start();
    }

    public void prepare(MediaPlayer.OnPreparedListener listener) {
        if (listener != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
        mediaPlayer.start();
    }

    public void stop() {
        if (isPlay) {
            isPlay = false;

        }
        // stop() runs even when isPlay is false. Afterwards the player needs
        // initMediaPlayerPrivate before it can start again.
        mediaPlayer.stop();
    }

    public void pause() {
        if (isPlay) {
            isPlay = false;

            mediaPlayer.pause();
        }
    }

    /**
     * Toggles on isPlay: when it is false, playback starts and the flag is set; when it is true,
     * playback pauses and the flag is cleared.
     */
    public void playAndPause() {

        if (!isPlay) {
            isPlay = true;

            mediaPlayer.start();
            Logger.v(TAG, "播放了");
        } else {
            isPlay = false;

            mediaPlayer.pause();
            Logger.v(TAG, "暂停了");
        }

    }

    public static String TAG = "MyMediaPlayer";

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    /**
     * The static player is set to null, so calling play, stop or pause before the next load throws
     * NullPointerException.
     */
    public void destroyMyPlayer() {
        mediaPlayer.release();
        mediaPlayer = null;
        Logger.v(TAG, "MyMediaPlayer destroyMyPlayer");
    }


    /**
     * For example, null, "" and "null" return false, while " " returns true because
     * StringUtils.isEmpty does not trim.
     */
    public boolean StringisNotEmpty(String string) {
        if (string == null || StringUtils.isEmpty(string) || string.equals("null")) {
            return false;
        }

        return true;
    }

    public static int times = 0;
    public static int totalPlayTime = 0;

    public int getTotalPlayTime() {

        return totalPlayTime;
    }
}
