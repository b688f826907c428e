/*
 * Start callback created by RouteNavigateClickListener: opens CNavigatorActivity with the SDK's
 * config bundle, started from the owning activity so no new-task flag is needed; the downloader
 * callback does nothing.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;

class NavigationStartListener implements BaiduNaviManager.OnStartNavigationListener {
	final RouteNavigateClickListener owner;

	NavigationStartListener(RouteNavigateClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onJumpToNavigator(Bundle configParams) {
		Intent intent = new Intent(owner.activity.getApplicationContext(), CNavigatorActivity.class);
		intent.putExtras(configParams);

		owner.activity.startActivity(intent);
	}

	@Override
	public void onJumpToDownloader() {
	}
}
