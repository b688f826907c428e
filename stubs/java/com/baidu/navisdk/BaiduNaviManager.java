// Stand-in for the vendor navigation SDK class BaiduNaviManager (written from the app's calls, not the vendor's code).
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/** Entry point of the navigation SDK. */
public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    /** Told when guidance can be shown (with its configuration) or offline data is missing. */
    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine: engineInitStart, then engineInitSuccess. The API key is a licence that
     * cannot be checked here, so the key check always fails (onVerifyFailed), whatever the key.
     */
    public void initEngine(Activity activity, String sdcardRootPath, String appFolderName,
            BNaviEngineManager.NaviEngineInitListener initListener, String apiKey,
            BNKeyVerifyListener verifyListener) {
        BNGeoLocateManager.getInstance().init(activity);
        if (initListener != null) {
            initListener.engineInitStart();
        }
        if (verifyListener != null) {
            verifyListener.onVerifyFailed(1, "API key cannot be verified: no licence service");
        }
        if (initListener != null) {
            initListener.engineInitSuccess();
        }
    }

    /**
     * Hands the route (start, end, calc mode) to the listener as the navigator's configuration
     * Bundle, with the keys BNavigator.init reads. x is longitude, y latitude, both degrees x 1e6.
     */
    public void launchNavigator(Activity activity, GeoPoint start, String startName, GeoPoint end,
            String endName, int calcMode, boolean isGpsNav, int strategy,
            OnStartNavigationListener listener) {
        Bundle b = new Bundle();
        b.putInt("routeguide_view_mode", 0);
        b.putInt("calroute_done", 0);
        b.putInt("start_x", start == null ? 0 : start.getLongitudeE6());
        b.putInt("start_y", start == null ? 0 : start.getLatitudeE6());
        b.putInt("end_x", end == null ? 0 : end.getLongitudeE6());
        b.putInt("end_y", end == null ? 0 : end.getLatitudeE6());
        b.putString("start_name", startName);
        b.putString("end_name", endName);
        b.putInt("calcroute_mode", calcMode);
        b.putInt("locate_mode", isGpsNav ? 1 : 2);
        if (listener != null) {
            listener.onJumpToNavigator(b);
        }
    }

    /** A new map view, which also becomes BNMapViewFactory's main map view. */
    public MapGLSurfaceView createNMapView(Activity activity) {
        BNGeoLocateManager.getInstance().init(activity);
        MapGLSurfaceView view = new MapGLSurfaceView(activity);
        BNMapViewFactory.getInstance().setMainMapView(view);
        return view;
    }

    /** launchNavigator shows no wait dialog, so there is nothing to dismiss. */
    public void dismissWaitProgressDialog() {
    }
}
