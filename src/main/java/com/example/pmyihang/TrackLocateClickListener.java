/*
 * On click, stores false under track_locate_guide in the SDK's preferences, then calls
 * startNavigation(true), the same call the countdown makes at 0.
 */
package com.example.pmyihang;

import android.view.View;

import com.baidu.navisdk.util.common.PreferenceHelper;

class TrackLocateClickListener implements View.OnClickListener {
    final CRoutePlanActivity activity;

    TrackLocateClickListener(CRoutePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PreferenceHelper.getInstance(this.activity.getApplicationContext()).putBoolean("track_locate_guide", false);
        this.activity.startNavigation(true);
    }
}
