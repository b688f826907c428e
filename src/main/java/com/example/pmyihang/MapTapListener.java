/*
 * Tap handler for map overlay items that shows a toast with the current address, or a waiting
 * message while no location summary has arrived yet.
 */
package com.example.pmyihang;

import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.util.DialogUtil;
import com.example.util.LocationInfo;

class MapTapListener implements BNMapItemizedOverlay.OnTapListener {
	final CSearchPoiActivity activity;

	MapTapListener(CSearchPoiActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTap(int index) {
		// A null summary and an empty summary count the same, so both show the waiting message.
		if (LocationInfo.locationSummary == null || LocationInfo.locationSummary.equals("")) {
			DialogUtil.showToast(activity, "正在获取定位详细信息......", 1);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("当前位置").append(":").append(LocationInfo.locationAddress);
			DialogUtil.showToast(activity, sb.toString(), 1);
		}
		// Item taps always return true, while the point overload below returns false without doing
		// anything.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapGLSurfaceView arg1) {
		return false;
	}

}
