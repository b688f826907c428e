/*
 * Confirm handler for reconnecting: starts RestartService, closes the shared restart dialog, marks
 * the app disconnected and starts the logout thread, then exits through exitAppAndKill.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.util.AppGlobals;
import com.example.util.RestartService;

class RestartServiceListener implements DialogInterface.OnClickListener { // 确认重连事件
	final CMainActivity activity;

	RestartServiceListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent serviceIntent2 = new Intent(activity, RestartService.class);
		activity.startService(serviceIntent2);
		CMainActivity.restartDialog.dismiss();
		AppGlobals.isConnected = false;

		activity.startLogoutThread();

		activity.exitAppAndKill();
	}
}
