/*
 * Navigation SDK start callback that opens CNavigatorActivity with the SDK's config bundle as
 * extras; the downloader callback does nothing.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;

class NaviStartListener implements BaiduNaviManager.OnStartNavigationListener { // 开启导航监听器
	final CMainActivity activity;

	NaviStartListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onJumpToNavigator(Bundle configParams) {
		try {
			Intent intent = new Intent(activity, CNavigatorActivity.class);
			// NEW_TASK is needed because the start comes from the application context, which has
			// no task; SINGLE_TOP reuses an instance already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(configParams);
			activity.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onJumpToDownloader() {
	}
}
