/*
 * Builds a download-center screen by inflating a layout and tying its title-bar radio buttons to a
 * BNDownloadTabHost that wraps the layout's TabHost. The left button selects the "downloadapp" tab
 * and the right button selects "casual". When the host reports a switch to "downloadapp", the left
 * button is checked again so the title bar matches the tab. The constructor does all setup, so
 * every other method can be called right after construction. Those methods mostly forward
 * lifecycle, refresh and style calls to the tab host.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

public class BNDownloadTabView {

    private static final String TAG = "!#BNDownloadTabView";
    private View mRootView;

    BNDownloadTabHost mTabHost;

    private ImageView mBackButton;
    private RadioGroup mRadioGroup;

    RadioButton mLeftButton;
    RadioButton mRightButton;

    TabHost mTabHostNav;

    Activity mActivity;

    View.OnClickListener mOnBackBtnClickListener;

    public BNDownloadTabView(Activity activity) {
        mActivity = activity;
        initView(mActivity, null);
    }

    private void initView(Activity activity, Bundle bundle) {
        LogUtil.e(TAG, "JarUtils asJar=" + JarUtils.getAsJar());
        // The layout is inflated through JarUtils with no parent, so the caller must attach the
        // view returned by getRootView itself.
        mRootView = (ViewGroup) JarUtils.inflate(mActivity, R.layout.item_navigate_history, null);

        // Must run after mRootView is assigned, because setupViews looks up the back button on
        // mRootView rather than on its parameter.
        setupViews(mRootView);

        mTabHostNav = (TabHost) mRootView.findViewById(R.id.tabhost_nav);
        // The layout is shared with the history rows, which keep this part (the TabHost's parent) hidden.
        ((View) mTabHostNav.getParent()).setVisibility(View.VISIBLE);
        // Only the "downloadapp" tab ID is handled here; any other ID leaves the radio buttons
        // unchanged.
        mTabHost = new BNDownloadTabHost(mActivity, mTabHostNav, new BNDownloadTabHost.BNDownloadTabHostCallBack() {

            @Override
            public void onTabChanged(String tabID) {
                if ("downloadapp".equals(tabID)) {
                    setLeftChecked();
                }
            }

        });
    }

    private void setupViews(View view) {
        mBackButton = (ImageView) mRootView.findViewById(R.id.downloadcenter_bnsdk_title_backbtn);
        // Kept invisible until setBackBtnOnClickListener receives a non-null listener.
        mBackButton.setVisibility(View.INVISIBLE);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.downloadcenter_bnsdk_title_radiogroup);
        mLeftButton = (RadioButton) view.findViewById(R.id.downloadcenter_bnsdk_title_left_radiobtn);
        mLeftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Only the newly checked button acts, so the button that the group unchecks does
                // not switch the tab a second time.
                if (checked) {
                    mTabHost.setTab("downloadapp");
                }
            }
        });

        mRightButton = (RadioButton) view.findViewById(R.id.downloadcenter_bnsdk_title_right_radiobtn);
        mRightButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    mTabHost.setTab("casual");
                }
            }
        });
    }

    public void destoryView() {
        LogUtil.e(TAG, "=============== destroyView =====================");
        mTabHost.destroyView();
    }

    public View getRootView() {
        return mRootView;
    }

    public void refreshViews() {
        mTabHost.refreshViews();
    }

    public void releaseViewFromParent() {
        mTabHost.releaseViewFromParent();
    }

    /**
     * Later calls replace the stored listener that the installed wrapper reads. Passing null
     * clears it and skips the block, so the button stays visible but its clicks do nothing.
     */
    public void setBackBtnOnClickListener(View.OnClickListener onClickListener) {
        mOnBackBtnClickListener = onClickListener;

        if (mBackButton != null && mOnBackBtnClickListener != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-read on each click, so the listener stored by the most recent call is the
                    // one invoked.
                    if (mOnBackBtnClickListener != null) {
                        mOnBackBtnClickListener.onClick(v);
                    }
                }
            });
            mBackButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the left button was not already checked, its listener calls setTab("downloadapp") again
     * from inside the tab-change callback.
     */
    void setLeftChecked() {
        mLeftButton.setChecked(true);
        mRightButton.setChecked(false);
    }

    public void setShowBundle(Bundle bundle) {
        mTabHost.setShowBundle(bundle);
    }

    public void setShowing(boolean showing) {
        mTabHost.setShowing(showing);
    }

    public void updateOrientation(int orientation) {
        mTabHost.updateOrientation(orientation);
    }

    public void updateStyle(boolean style) {
        mTabHost.updateStyle(style);
    }
}
