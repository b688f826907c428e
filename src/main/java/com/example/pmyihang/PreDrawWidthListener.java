/*
 * Before each draw pass, copies progressBgLayout's measured width into progressBgWidth and returns
 * true so drawing goes ahead.
 */
package com.example.pmyihang;

import android.view.ViewTreeObserver;

class PreDrawWidthListener implements ViewTreeObserver.OnPreDrawListener {
	final CMainActivity activity;

	PreDrawWidthListener(CMainActivity activity) {
		this.activity = activity;

	}

	@Override
	public boolean onPreDraw() {
		activity.progressBgWidth = activity.progressBgLayout.getMeasuredWidth();
		return true;
	}
}
