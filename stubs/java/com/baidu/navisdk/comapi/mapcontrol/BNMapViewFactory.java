// Stand-in for the vendor navigation SDK class BNMapViewFactory (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/** Knows the main map view: the one BaiduNaviManager.createNMapView made last. */
public class BNMapViewFactory {
    private static final BNMapViewFactory INSTANCE = new BNMapViewFactory();

    private volatile MapGLSurfaceView mMainMapView;

    private BNMapViewFactory() {
    }

    public static BNMapViewFactory getInstance() {
        return INSTANCE;
    }

    public MapGLSurfaceView getMainMapView() {
        return mMainMapView;
    }

    /** Set by BaiduNaviManager.createNMapView (not called by the app). */
    public void setMainMapView(MapGLSurfaceView view) {
        mMainMapView = view;
    }
}
