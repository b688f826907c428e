/*
 * Two static helpers that share no state: a dp-to-pixel conversion and a check of whether this
 * app's process is in the foreground.
 */
package com.example.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class DisplayUtil {
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5 + 0.5 =
		// 5.0, giving 5.
		return (int) (dip * scale + 0.5f);
	}

	// 本应用是否在前台
	public static boolean isForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The list can be null; that case counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
