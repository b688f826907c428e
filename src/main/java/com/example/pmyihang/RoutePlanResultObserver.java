/*
 * Receives route planning callbacks from the navigation SDK for the route plan screen and acts
 * only on success, where it stores the plan and starts the auto-navigation countdown; the other
 * callbacks do nothing.
 */
package com.example.pmyihang;

import android.os.Message;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;

class RoutePlanResultObserver implements IRouteResultObserver {
    final CRoutePlanActivity activity;

    RoutePlanResultObserver(CRoutePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRoutePlanCanceled() {
    }

    @Override
    public void onRoutePlanFail() {
    }

    @Override
    public void onRoutePlanStart() {
    }

    @Override
    public void onRoutePlanSuccess() {
        BNMapController.getInstance().setLayerMode(5);
        // The planned route is read from the SDK's RoutePlanModel and kept on the activity.
        this.activity.routePlan = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // Pending 1054 messages are removed first, so a repeated success restarts the countdown
        // instead of running two at once.
        this.activity.messageHandler.removeMessages(1054);
        // 规划成功后开始倒计时，结束时自动开始导航
        Message message = new Message();
        message.what = 1054;
        // Starting at 8 gives eight visible seconds before RoutePlanHandler starts navigation at
        // 0.
        message.arg1 = 8;
        this.activity.messageHandler.sendMessage(message);
    }

    @Override
    public void onRoutePlanYawingFail() {
    }

    @Override
    public void onRoutePlanYawingSuccess() {
    }
}
