/*
 * Plays audio files through one shared MediaPlayer held by a lazily created singleton. Each
 * startPlay variant resets the player, or builds a new one if reset throws, then sets the file,
 * prepares it synchronously and starts it. The three-argument variant first calls the
 * ResetListener from the previous such call with the new path, then keeps the new listener. The
 * two-argument ResetListener form passes the mFileName field as the path. Pause, resume, stop and
 * release all act on the same player.
 */
package com.jalrodex.ieltstone.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

public class MKRecorder {
	private static MKRecorder mInstance = null;
	private String mFileName = null;

	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;

	private ResetListener lastListener = null;

	private MKRecorder() {
		mPlayer = new MediaPlayer();
	}

	public static MKRecorder getInstance() {
		// The outer test skips the lock once the instance exists. The inner test keeps two threads
		// that both saw null from each building an instance.
		if (mInstance == null) {
			synchronized (MKRecorder.class) {
				if (mInstance == null) {
					mInstance = new MKRecorder();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Receives the path of the file about to play. It is called on the listener kept from the
	 * previous three-argument startPlay call.
	 */
	public interface ResetListener {
		void resetListener(String str);
	};

	public void startPlay(MediaPlayer.OnPreparedListener listener,
			ResetListener resetListener) {
		startPlay(listener, resetListener, mFileName);
	}

	public void startPlay(MediaPlayer.OnPreparedListener listener,
			String filePath) {

		try {
			mPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh player replaces one whose reset threw, so the rest of the call has an
			// instance to work on.
			this.mPlayer = null;
			this.mPlayer = new MediaPlayer();

		}
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.setOnPreparedListener(listener);
			mPlayer.start();

		} catch (Exception e) {
			// Any failure in setting, preparing or starting is printed and swallowed, and the
			// caller gets no signal.
			e.printStackTrace();
		}
	}

	public void startPlay(MediaPlayer.OnPreparedListener listener,
			ResetListener resetListener, String filePath) {
		// The previous caller learns which file takes over before its listener is replaced, so
		// only one listener is held at a time.
		if (lastListener != null) {
			lastListener.resetListener(filePath);
		}
		lastListener = resetListener;

		try {
			mPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
			this.mPlayer = null;
			this.mPlayer = new MediaPlayer();

		}
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.setOnPreparedListener(listener);

			mPlayer.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence, but registers a completion listener that fires when the file plays to its
	 * end.
	 */
	public void startPlay(MediaPlayer.OnCompletionListener listener,
			String filePath) {
		try {
			mPlayer.reset();
		} catch (Exception e) {
			mPlayer = null;
			mPlayer = new MediaPlayer();

		}
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(listener);
			mPlayer.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			return true;
		} else {
			return false;
		}
	}

	public void pausePlay() {
		mPlayer.pause();
	}

	public void continuePlay() {
		mPlayer.start();
	}

	public void stopPlay() {
		try {
			// Only a player that is playing is stopped, and a paused or idle one is left as it is.
			// If stop throws, a new player is put in place.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPlayer = null;
			mPlayer = new MediaPlayer();
		}
	}

	public void releasePlay() {
		mPlayer.release();
	}

}
