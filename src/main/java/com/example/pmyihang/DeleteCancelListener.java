/*
 * Only dismisses the content screen's deleteDialog, so the message stays stored and no result is
 * set.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final CSMContentActivity activity;

    DeleteCancelListener(CSMContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteDialog.dismiss();
    }
}
