// Stand-in for the vendor navigation SDK class BNDownloadUIManager (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.download;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.baidu.navisdk.ui.download.view.BNDownloadTabView;

/** The offline-data download screen: the app's own BNDownloadTabView. */
public class BNDownloadUIManager {
    private BNDownloadTabView mTabView;

    public BNDownloadUIManager(Activity activity) {
    }

    public void createView(Activity activity) {
        mTabView = new BNDownloadTabView(activity);
    }

    /** The screen's view (null before createView). */
    public View getView() {
        return mTabView == null ? null : mTabView.getRootView();
    }

    /** The listener runs when the title bar's back button is clicked. */
    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        if (mTabView != null) {
            mTabView.setBackBtnOnClickListener(listener);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        if (mTabView != null) {
            mTabView.updateOrientation(config.orientation);
        }
    }

    public void destroyView() {
        if (mTabView != null) {
            mTabView.destoryView();
            mTabView = null;
        }
    }
}
