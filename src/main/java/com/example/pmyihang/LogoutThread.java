/*
 * Background thread that sends one Ping carrying the device id through the shared udpSender as a
 * logout notice; any exception is printed and not rethrown.
 */
package com.example.pmyihang;

import com.example.message2.Ping;
import com.example.util.AppGlobals;

class LogoutThread extends Thread {
	final CMainActivity activity;

	LogoutThread(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		// 发送登出
		Ping logOut = new Ping();
		logOut.pingId = AppGlobals.deviceId;
		// 发送登出命令到服务器
		try {
			CMainActivity.udpSender.sendHeartbeat(logOut);
			System.out.println("发送登出数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
