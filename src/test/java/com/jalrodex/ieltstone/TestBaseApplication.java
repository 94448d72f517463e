/*
 * Sets up the process for each Robolectric test before BaseApplication's own start-up runs.
 * StubServer is started and the media player is told every source lasts 2000 ms. A lifecycle
 * callback then keeps the ActivityManager's running-task list holding only the activity that
 * resumed last, so code that asks for the top task finds it.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.Collections;

import stubserver.StubServer;

/**
 * The host set-up a device would give, for every test (Robolectric uses this class in place of BaseApplication):
 * the stand-in server, media info for the player, and the running task that follows the resumed activity.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

	@Override
	public void onCreate() {
		// Started before super.onCreate, so any request made during the app's own start-up finds
		// it running.
		StubServer.start();
		// MediaInfo(2000, 0) gives every source a 2000 ms duration and no preparation delay; the
		// tests' 3000 ms idles depend on this to reach the end of playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// The task list is replaced rather than added to on each resume, so its single
				// entry is always the activity resumed most recently.
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = new ComponentName(activity, activity.getClass());
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * These hooks do nothing; tests reset shared state themselves, for example through
	 * Session.signOut.
	 */
	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
