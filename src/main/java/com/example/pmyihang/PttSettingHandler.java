/*
 * On message 1053, builds the group list through showConferGroups the first time and only
 * refreshes the existing adapter after that; other messages are ignored.
 */
package com.example.pmyihang;

import android.os.Handler;
import android.os.Message;

class PttSettingHandler extends Handler {
    final CPTTSettingActivity activity;

    PttSettingHandler(CPTTSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1053:
                // A null confersAdapter is taken to mean the list has not been shown yet.
                if (this.activity.confersAdapter == null) {
                    this.activity.showConferGroups();
                } else {
                    this.activity.confersAdapter.refresh();
                }
            default:
        }
    }
}
