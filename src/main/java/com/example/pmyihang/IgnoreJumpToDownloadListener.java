/*
 * Route-plan download callback with an empty body, so a request to jump to offline data download
 * is ignored.
 */
package com.example.pmyihang;

import com.baidu.navisdk.ui.widget.RoutePlanObserver.IJumpToDownloadListener;

 class IgnoreJumpToDownloadListener implements IJumpToDownloadListener {
     final CNavigatorActivity activity;
    
    IgnoreJumpToDownloadListener(CNavigatorActivity activity){
    	this.activity = activity;
    }
	@Override
	   public void onJumpToDownloadOfflineData() {
			
	   }
}
