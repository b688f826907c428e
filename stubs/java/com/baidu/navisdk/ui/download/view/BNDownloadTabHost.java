// Stand-in for the vendor navigation SDK class BNDownloadTabHost (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * Switches the download screen's tabs ("downloadapp", "casual") in the given TabHost and tells the
 * callback when the current tab changes.
 */
public class BNDownloadTabHost {

    /** Told the id of the tab that became current. */
    public interface BNDownloadTabHostCallBack {
        void onTabChanged(String tabID);
    }

    private final TabHost mTabHost;
    private BNDownloadTabHostCallBack mCallBack;
    private String mCurrentTab;

    public BNDownloadTabHost(Activity activity, TabHost tabHost, BNDownloadTabHostCallBack callBack) {
        mTabHost = tabHost;
        mCallBack = callBack;
    }

    public void setTab(String tabId) {
        if (tabId == null || tabId.equals(mCurrentTab)) {
            return;
        }
        mCurrentTab = tabId;
        if (mTabHost != null) {
            mTabHost.setCurrentTabByTag(tabId);
        }
        if (mCallBack != null) {
            mCallBack.onTabChanged(tabId);
        }
    }

    public void destroyView() {
        mCallBack = null;
    }

    public void refreshViews() {
    }

    /** Takes the TabHost out of its parent view. */
    public void releaseViewFromParent() {
        if (mTabHost != null && mTabHost.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTabHost.getParent()).removeView(mTabHost);
        }
    }

    public void setShowBundle(Bundle bundle) {
    }

    public void setShowing(boolean showing) {
    }

    public void updateOrientation(int orientation) {
    }

    public void updateStyle(boolean style) {
    }
}
