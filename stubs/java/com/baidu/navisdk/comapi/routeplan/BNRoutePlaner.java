// Stand-in for the vendor navigation SDK class BNRoutePlaner (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.routeplan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

/**
 * Route planning. No routing engine can be had, so a plan is just the given start and end nodes:
 * onRoutePlanStart at once, then on the main thread the RoutePlanModel is stored in NaviDataEngine
 * under "RoutePlanModel" and onRoutePlanSuccess is called.
 */
public class BNRoutePlaner {
    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

    private volatile int mCalcMode = 1;
    private volatile RoutePlanObserver mObserver;
    private volatile IRouteResultObserver mResultObserver;

    private BNRoutePlaner() {
    }

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /** 1 recommended, 32 highway first, 8 economical, 4 shortest. */
    public void setCalcMode(int mode) {
        mCalcMode = mode;
    }

    public int getCalcMode() {
        return mCalcMode;
    }

    public void setObserver(RoutePlanObserver observer) {
        mObserver = observer;
    }

    public void setRouteResultObserver(IRouteResultObserver observer) {
        mResultObserver = observer;
    }

    public void setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes) {
        setPointsToCalcRoute(nodes, mCalcMode);
    }

    /** Plans from the first node to the last; false (and onRoutePlanFail) with fewer than two. */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int mode) {
        IRouteResultObserver now = mResultObserver;
        if (nodes == null || nodes.size() < 2) {
            if (now != null) {
                now.onRoutePlanFail();
            }
            return false;
        }
        if (now != null) {
            now.onRoutePlanStart();
        }
        final RoutePlanModel model = new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NaviDataEngine.getInstance().putModel("RoutePlanModel", model);
                IRouteResultObserver o = mResultObserver;
                if (o != null) {
                    o.onRoutePlanSuccess();
                }
            }
        });
        return true;
    }
}
