/*
 * Click handler that finishes the CVersionActivity it was built with, closing the version screen.
 */
package com.example.pmyihang;

import android.view.View;

class VersionCloseListener implements View.OnClickListener { // 关闭版本信息页面
	final CVersionActivity activity;

	VersionCloseListener(CVersionActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
