/*
 * Lazily creates and hands out one shared MediaPlayer, one FinalHttp client and one Timer for the
 * whole process. Each getter builds its object on the first call and returns that same object
 * afterwards; the second null check inside the class lock stops two threads that both saw null
 * from each creating one.
 */
package com.jalrodex.ieltstone.tools;

import android.media.MediaPlayer;

import java.util.Timer;

import net.tsz.afinal.FinalHttp;

public class SingleInstance {

	private static final String TAG= "SingleInstance";

	private static MediaPlayer instance = null;
	private static FinalHttp instanceFinalHttp = null;
	private static Timer instanceTimerHttp =null;

	public static MediaPlayer getMediaPlayerInstance() {
		if (instance == null) {
			synchronized (SingleInstance.class) {
				if (instance == null) {
					instance = new MediaPlayer();
				}
			}
		}
		return instance;
	}

	public static FinalHttp getFinalHttpInstance() {
		if (instanceFinalHttp == null) {
			synchronized (SingleInstance.class) {
				if (instanceFinalHttp == null) {
					instanceFinalHttp = new FinalHttp();
				}
			}
		}
		return instanceFinalHttp;
	}

	public static Timer getTimerInstance() {
		if (instanceTimerHttp == null) {
			synchronized (SingleInstance.class) {
				if (instanceTimerHttp == null) {
					instanceTimerHttp = new Timer();
				}
			}
		}
		return instanceTimerHttp;
	}
}
