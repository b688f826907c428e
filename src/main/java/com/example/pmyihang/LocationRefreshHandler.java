/*
 * Main-thread handler that keeps the location display fresh. Each 1057 message schedules the next,
 * so one first 1057 starts a 30-second loop that runs until pending 1057 messages are removed.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class LocationRefreshHandler extends Handler { // 定位刷新
	final CSearchPoiActivity activity;

	LocationRefreshHandler(CSearchPoiActivity activity) {
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		// Refreshes the location, then queues the next 1057 on locationRefreshHandler 30 seconds later.
		if (msg.what == 1057) {
			activity.showMyLocation();
			Message msg2 = new Message();
			msg2.what = 1057;
			// Posts to the activity's locationRefreshHandler field, so the loop continues on
			// whichever handler that field holds.
			activity.locationRefreshHandler.sendMessageDelayed(msg2, 30000L);
		}
	}
}
