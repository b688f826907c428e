/*
 * Registration confirm handler: sends a registration SMS to the server number in AppGlobals, shows
 * a short toast, closes the dialog that was clicked and logs a '注册' entry to the system log.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.call.SysLogDao;
import com.example.entity.Schedule;
import com.example.util.AppGlobals;
import com.example.util.UserSession;

import java.util.Date;

class SmsRegisterListener implements DialogInterface.OnClickListener { // 发送注册短信
	final CMainActivity activity;

	SmsRegisterListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The body is the fixed prefix, registerLabel, imsiCode and softwareCode, joined by
		// single spaces.
		String registerText = "一键导航 " + activity.registerLabel + " " + AppGlobals.imsiCode + " " + AppGlobals.softwareCode;
		// With null sent and delivery intents, nothing reports whether the SMS went out, and the
		// toast is shown either way.
		CMainActivity.smsManager.sendTextMessage(AppGlobals.phoneSMRegisterSrv, null, registerText, null, null);
		Toast.makeText(activity.getApplicationContext(), "正在注册，请稍后！", Toast.LENGTH_SHORT).show();

		System.out.println("发送注册短信：" + AppGlobals.phoneSMRegisterSrv);
		dialog.dismiss();

		SysLogDao.insert(new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.registerLogType, "注册", 0, "注册"));
	}
}
