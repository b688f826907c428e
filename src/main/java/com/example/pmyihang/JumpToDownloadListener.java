/*
 * Opens CDownloadActivity from the route plan screen when the SDK's route plan observer asks to
 * jump to offline data download.
 */
package com.example.pmyihang;

import android.content.Intent;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

class JumpToDownloadListener implements RoutePlanObserver.IJumpToDownloadListener {
    final CRoutePlanActivity activity;

    JumpToDownloadListener(CRoutePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJumpToDownloadOfflineData() {
        Intent intent = new Intent(this.activity, CDownloadActivity.class);
        this.activity.startActivity(intent);
    }
}
