/*
 * Dialog button handler that closes the shared APN dialog and opens the system APN settings
 * screen. The flag on the intent starts that screen as a new task.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener { // 打开接入点设置
	final CMainActivity activity;

	SettingsClickListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CMainActivity.apnDialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
