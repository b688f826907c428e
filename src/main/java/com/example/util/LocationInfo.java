package com.example.util;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.pmyihang.CMainActivity;

import java.util.List;
import java.util.Locale;

/**
 * What the last valid fix is: the city searched in by name, and the address shown on the map.
 * The platform geocoder is asked off the main thread; until it answers, locationSummary is null.
 */
public class LocationInfo {
	public static DistrictInfo currentDistrict;
	public static String locationSummary;
	public static String locationAddress;

	public static void update() {
		final GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (!point.isValid() || CMainActivity.instance == null || !Geocoder.isPresent()) {
			return;
		}
		final Geocoder geocoder = new Geocoder(CMainActivity.instance, Locale.CHINA);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> addresses = geocoder.getFromLocation(point.getLatitudeE6() / 1e6,
							point.getLongitudeE6() / 1e6, 1);
					if (addresses == null || addresses.isEmpty()) {
						return;
					}
					Address address = addresses.get(0);
					DistrictInfo district = new DistrictInfo();
					district.mName = address.getLocality();
					currentDistrict = district;
					locationAddress = address.getAddressLine(0);
					locationSummary = address.getLocality()
							+ (address.getSubLocality() == null ? "" : address.getSubLocality());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
