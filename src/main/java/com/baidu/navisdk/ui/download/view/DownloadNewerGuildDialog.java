/*
 * Shows a guide dialog, sized to 98% of the screen's shorter side, that fixes the activity's
 * orientation while it is open. The orientation captured at construction, or one passed to
 * setRequestedOrientation, is restored when the button is clicked, and the dialog is then
 * dismissed. Touches outside the dialog do not close it.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

/**
 * <p>
 * Description:新手导航引导dialog
 */
public class DownloadNewerGuildDialog extends Dialog {

    Activity mActivity;
    private int mRequestedOrientation;

    private TextView mButton;

    public DownloadNewerGuildDialog(Activity context) {
        super(context);
        mActivity = context;
        // Saved before show() locks the orientation, so the button click can undo that lock.
        mRequestedOrientation = mActivity.getRequestedOrientation();

        // A fresh theme from the JarUtils resources, with the Holo Light dialog style applied, is
        // set onto this dialog.
        Resources.Theme localTheme = JarUtils.getResources().newTheme();
        localTheme.applyStyle(android.R.style.Theme_Holo_Light_Dialog, true);
        JarUtils.setDialogThemeField(this, localTheme);

        View contentView = JarUtils.inflate(context, R.layout.activity_version, null);
        setContentView(contentView);

        Display display = context.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        int screenWidth = display.getWidth();

        int screenHeight = display.getHeight();
        // Using the shorter side keeps the width valid after rotation; for example, 1080x1920
        // gives 1080, and 1080 * 0.98 = 1058.4, which truncates to 1058.
        screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

        layoutParams.width = (int) (screenWidth * 0.98);

        getWindow().setAttributes(layoutParams);

        mButton = (TextView) contentView.findViewById(R.id.version_link);

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.setRequestedOrientation(mRequestedOrientation);

                DownloadNewerGuildDialog.this.dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the orientation restored on click; it only has effect if called before the button
     * is pressed.
     */
    public void setRequestedOrientation(int requestedOrientation) {
        mRequestedOrientation = requestedOrientation;
    }

    @Override
    public void show() {
        // For a finishing activity the dialog is not shown and the orientation is left as it was.
        if (!mActivity.isFinishing()) {
            int orientation = mActivity.getResources().getConfiguration().orientation;
            LogUtil.e("NewerGuideDialog", "current orientation " + orientation);
            // Any configuration value other than portrait, including undefined, locks the activity
            // to landscape.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            super.show();
        }
    }
}
