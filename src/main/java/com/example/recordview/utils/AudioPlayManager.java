/*
 * Plays one audio file, from a path fixed at construction, through MediaPlayer; each play()
 * releases any earlier player first, so one instance drives at most one player.
 */
package com.example.recordview.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放管理类
 */
public class AudioPlayManager {

	protected static final String TAG = "AudioPlayManager";

	private String path;
	private MediaPlayer mediaPlayer;

	public AudioPlayManager(String path) {
		this.path = path;
	}

	public void play() {
		stop();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// An IOException is only logged; the new player stays in the field, so a later stop()
			// still releases it.
			Log.e(TAG, "play " + path + " : " + e.getMessage());
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
