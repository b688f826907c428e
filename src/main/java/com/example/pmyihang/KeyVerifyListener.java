/*
 * Receives key verification results from the navigation SDK; both the failure and the success
 * callback leave every field unchanged.
 */
package com.example.pmyihang;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;

class KeyVerifyListener implements BNKeyVerifyListener {
	final CMainActivity activity;

	KeyVerifyListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onVerifyFailed(int type, String msg) {

	}

	@Override
	public void onVerifySucc() {

	}
}
