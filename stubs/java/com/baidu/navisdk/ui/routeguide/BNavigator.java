// Stand-in for the vendor navigation SDK class BNavigator (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * The route guidance screen: the map view with a line naming the route ("start → end", from the
 * configuration Bundle's start_name / end_name). Back ends guidance: onPageJump(1, null).
 */
public class BNavigator {
    private static BNavigator sInstance;

    private IBNavigatorListener mListener;

    private BNavigator() {
    }

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    /** Releases the navigator; the next getInstance() makes a new one. */
    public static synchronized void destory() {
        sInstance = null;
    }

    /** The guidance view for the configuration (null allowed) around the given map view. */
    public View init(Activity activity, Bundle config, MapGLSurfaceView mapView) {
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            root.addView(mapView);
        }
        TextView route = new TextView(activity);
        if (config != null) {
            route.setText(config.getString("start_name", "") + " → " + config.getString("end_name", ""));
        }
        root.addView(route);
        return root;
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void startNav() {
        IBNavigatorListener l = mListener;
        if (l != null) {
            l.notifyStartNav();
        }
    }

    /** Ends guidance and leaves the page. */
    public void onBackPressed() {
        IBNavigatorListener l = mListener;
        if (l != null) {
            l.onPageJump(1, null);
        }
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
