// Stand-in for the vendor navigation SDK class PoiSearchUtil (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.logic;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class PoiSearchUtil {

    private PoiSearchUtil() {
    }

    /**
     * Distance text for a longitude/latitude difference (degrees x 1e6) near the current position:
     * "850米" below 1 km, "12.3公里" from 1 km.
     */
    public static String getDistance(int dLonE6, int dLatE6) {
        GeoPoint here = BNGeoLocateManager.getInstance().getLastValidLocation();
        double cosLat = Math.cos(Math.toRadians(here.getLatitudeE6() / 1e6));
        // One millionth of a degree of latitude is about 0.1113 m.
        double metres = Math.hypot(dLonE6 * cosLat, dLatE6) * 0.111319;
        if (metres < 1000) {
            return Math.round(metres) + "米";
        }
        return String.format(Locale.ROOT, "%.1f公里", metres / 1000);
    }
}
