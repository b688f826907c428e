/*
 * Dialog button handler that navigates to the Record given at construction. It saves the place to
 * navigation history and the system log, resets naviState and closes the shared nav dialog. It
 * then asks the navigation SDK for a route from the last valid location to the place. The SDK
 * calls back through a NavigationStartListener, which opens the navigator screen.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.call.NavigateHistoryDao;
import com.example.call.SysLogDao;
import com.example.entity.Record;
import com.example.entity.Schedule;
import com.example.util.AppConfig;
import com.example.util.DialogUtil;
import com.example.util.UserSession;

import java.util.Date;

class RouteNavigateClickListener implements DialogInterface.OnClickListener {
	final CSearchPoiActivity activity;

	private final Record place;

	RouteNavigateClickListener(CSearchPoiActivity activity, Record place) {
		this.activity = activity;
		this.place = place;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BNTTSPlayer.playTTSText("", 1);

		// A new Record copies only the title, detail and coordinates, so the history entry is a
		// separate object from the caller's.
		Record record = new Record();
		record.title = place.title;
		record.detail = place.detail;
		record.longitudeE6 = place.longitudeE6;
		record.latitudeE6 = place.latitudeE6;
		NavigateHistoryDao.insert(record);
		SysLogDao.insert(new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.navLevel, "自动导航", 0, record.title));

		CMainActivity.naviState = AppConfig.IDLE;
		CMainActivity.navDialog.dismiss();
		GeoPoint ePoint = new GeoPoint();
		ePoint.setLatitudeE6(place.latitudeE6);
		ePoint.setLongitudeE6(place.longitudeE6);
		GeoPoint locData = BNGeoLocateManager.getInstance().getLastValidLocation();

		DialogUtil.setNaviFinished(activity, true);
		BaiduNaviManager.getInstance().launchNavigator(activity, locData, "我的位置", ePoint, place.title, CRoutePlanActivity.calcModeValues[0], true, 1, new NavigationStartListener(this));
	}
}
