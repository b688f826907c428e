package com.example.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.pmyihang.CMainActivity;

/**
 * Runs in its own process, so it outlives the app that started it and then ended itself; it
 * starts the app again and stops.
 */
public class RestartService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent start = new Intent(this, CMainActivity.class);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(start);
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
