/*
 * Click handler that opens the fixed download page through an ACTION_VIEW intent. If no app can
 * handle that intent, startActivity throws an exception.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VersionDownloadListener implements View.OnClickListener { // 转向下载页面
	final CVersionActivity activity;

	VersionDownloadListener(CVersionActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("http://app.example/install/phone.html");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(it);
	}
}
