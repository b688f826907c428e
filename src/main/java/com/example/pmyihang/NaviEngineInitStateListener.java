package com.example.pmyihang;

import com.baidu.navisdk.BNaviEngineManager;

/**
 * Records engine init progress in naviEngineInitState: 0 when started, 1 on success, 2 on failure.
 */
class NaviEngineInitStateListener implements BNaviEngineManager.NaviEngineInitListener {
	final CMainActivity activity;

	NaviEngineInitStateListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void engineInitSuccess() {
		CMainActivity.naviEngineInitState = 1;
	}

	@Override
	public void engineInitStart() {
		CMainActivity.naviEngineInitState = 0;
	}

	@Override
	public void engineInitFail() {
		CMainActivity.naviEngineInitState = 2;
	}
}
