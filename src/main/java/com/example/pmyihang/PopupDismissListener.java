package com.example.pmyihang;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
     final MainHandler owner;
    
    PopupDismissListener(MainHandler owner){
    	this.owner = owner;
    }
	@Override
	public void onDismiss() {
			// Any dismissal of the popup sends 1024 to netCheckThread.
			CMainActivity.netCheckThread.getCheckHandler().sendEmptyMessage(
					1024);
	}
 }
