/*
 * Dialog click handler that starts navigation to the Destination given at construction through the
 * activity's startNavigation, then resets naviState to IDLE and plays empty TTS text.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.message.Destination;
import com.example.util.AppConfig;

 class RouteConfirmListener implements DialogInterface.OnClickListener {
     final CNavigatorActivity activity;
     /**
      * Fixed per listener, so each dialog navigates to the target it was built with.
      */
     private final Destination location;
    
    RouteConfirmListener(CNavigatorActivity activity, Destination location){
    	this.activity = activity;
    	this.location = location;
    }
	@Override
	   public void onClick(DialogInterface dialog, int which) {
			activity.startNavigation(location);
			CMainActivity.naviState = AppConfig.IDLE;
			BNTTSPlayer.playTTSText("", 1);
	   }
}
