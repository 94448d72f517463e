/*
 * Declares the audio playback contract that AudioProgressEngineImpl implements: binding a player
 * to a time label, seek bar and play image, toggling playback by path, pausing, exposing the
 * player and releasing it.
 */
package com.jalrodex.ieltstone.engine;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 播放MP3音频的进度条管理接口
 */
public interface AudioProgressEngine {
    void  play(String path, ImageView iv_play, Activity activity);

    void pause();

    void initMyPlayer(String path, TextView tv_time, SeekBar seekBar, ImageView iv_play);

    void play(String path, ImageView iv_play, int code);

    void play(String[] pathArray, ImageView iv_play, int code);

    MediaPlayer getPlayer();

    void destroyMyPlayer();
}
