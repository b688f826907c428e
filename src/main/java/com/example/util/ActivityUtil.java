/*
 * register hooks the application's lifecycle callbacks once. From then on each created activity is
 * added to a static list and removed when destroyed. finishAll finishes and clears that list. The
 * callbacks and the synchronized static methods all lock ActivityUtil.class, so they never touch
 * the list at the same time. prepareTts reads AudioUtil.audioManager, which is set elsewhere, and
 * does nothing while it is null.
 */
package com.example.util;

import android.app.Activity;
import android.app.Application;
import android.media.AudioManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Keeps the activities that are alive so that exit can finish them all, and gets the music
 * stream, which speech plays on, ready before anything is spoken.
 */
public class ActivityUtil {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Stops a second register call from adding a second set of callbacks, which would add every
	 * activity twice.
	 */
	private static boolean registered = false;

	public static synchronized void register(Application application) {
		if (registered) {
			return;
		}
		registered = true;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (ActivityUtil.class) {
					activities.add(activity);
				}
			}

			public void onActivityDestroyed(Activity activity) {
				synchronized (ActivityUtil.class) {
					activities.remove(activity);
				}
			}

			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	public static synchronized void finishAll() {
		// Loops over a copy, so removals by the destroyed callback cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	// 播报前确保媒体音量未静音
	public static void prepareTts() {
		AudioManager audioManager = AudioUtil.audioManager;
		if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			// Runs only when the volume is 0. A maximum of 15 gives 7 by integer division, and
			// flag 0 shows no volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		}
	}
}
