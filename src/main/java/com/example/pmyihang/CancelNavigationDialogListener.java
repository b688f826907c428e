/*
 * Cancels a pending navigation from a dialog button: it drops queued 1049 messages on the
 * activity's navHandler, dismisses the shared navDialog, sets naviState to IDLE and plays empty
 * TTS text.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.util.AppConfig;

 class CancelNavigationDialogListener implements DialogInterface.OnClickListener {
     final CNavigatorActivity activity;
    
    CancelNavigationDialogListener(CNavigatorActivity activity){
    	this.activity = activity;
    }
	@Override
	   public void onClick(DialogInterface dialog, int which) {
			activity.navHandler.removeMessages(1049);
			CMainActivity.navDialog.dismiss();
			CMainActivity.naviState = AppConfig.IDLE;
			BNTTSPlayer.playTTSText("", 1);
	   }
}
