// Stand-in for the vendor navigation SDK interface IRouteResultObserver (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.routeplan;

/** Told how a route planning started by BNRoutePlaner goes. */
public interface IRouteResultObserver {
    void onRoutePlanCanceled();

    void onRoutePlanFail();

    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanYawingFail();

    void onRoutePlanYawingSuccess();
}
