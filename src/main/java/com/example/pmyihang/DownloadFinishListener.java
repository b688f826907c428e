/*
 * Closes the download activity when the view this listener is attached to is clicked.
 */
package com.example.pmyihang;

import android.view.View;

class DownloadFinishListener implements View.OnClickListener {
    final CDownloadActivity activity;

    DownloadFinishListener(CDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
