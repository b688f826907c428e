/*
 * Runs the route plan screen's auto-start countdown. Each 1054 message shows its arg1 on the
 * navigate button and posts another 1054 with arg1 one lower a second later; arg1 0 calls
 * startNavigation(true) instead.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class RoutePlanHandler extends Handler {
    final CRoutePlanActivity activity;

    RoutePlanHandler(CRoutePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1054) {
            if (message.arg1 == 0) {
                this.activity.startNavigation(true);
            } else {
                this.activity.navigateButton.setText("开始导航  (" + message.arg1 + ")");
                Message next = new Message();
                next.what = 1054;
                next.arg1 = message.arg1 - 1;
                // For example, a start of 8 shows (8) down to (1) on the button, one second apart,
                // and 0 starts navigation.
                this.activity.messageHandler.sendMessageDelayed(next, 1000L);
            }
        }

    }
}
