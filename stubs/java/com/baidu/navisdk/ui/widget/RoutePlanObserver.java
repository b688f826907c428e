// Stand-in for the vendor navigation SDK class RoutePlanObserver (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

/**
 * The SDK's own route-planning UI (progress, asking for offline data). The stand-in plans without
 * offline data, so it never has anything to show or to ask.
 */
public class RoutePlanObserver {

    /** Asked to open the offline data download when planning needs it. */
    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
    }
}
