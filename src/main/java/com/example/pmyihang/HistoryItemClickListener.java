/*
 * Opens route planning for a tapped navigation-history row: the clicked position indexes the
 * activity's historyItems list, and that Record's end point goes into a Bundle passed to
 * CRoutePlanActivity.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.entity.Record;

class HistoryItemClickListener implements AdapterView.OnItemClickListener{
     final CNavigateHistoryActivity activity;
    
    HistoryItemClickListener(CNavigateHistoryActivity activity){
    	this.activity = activity;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position comes straight from the list view, so historyItems must keep the same order as
		// the rows shown.
		Record record = activity.historyItems.get(position);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Record fields carry the route end point: latitudeE6 becomes EndX, longitudeE6 EndY,
		// title the name and detail the description.
		bundle.putInt("EndX", record.latitudeE6);
		bundle.putInt("EndY", record.longitudeE6);
		bundle.putString("EndName", record.title);
		bundle.putString("EndDescription", record.detail);
		// History entries always start planning with NaviMode 0.
		bundle.putInt("NaviMode", 0);
		intent.putExtras(bundle);
		intent.setClass(activity, CRoutePlanActivity.class);
		activity.startActivity(intent);
		
	}
}
