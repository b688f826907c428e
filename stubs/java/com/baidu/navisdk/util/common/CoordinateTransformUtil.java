// Stand-in for the vendor navigation SDK class CoordinateTransformUtil (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Coordinate systems: WGS-84 (GPS), GCJ-02 (China's offset system, the app's), BD-09 (Baidu's
 * offset of GCJ-02) and Baidu Mercator (MC, metres, for map markers). Points are returned as
 * longitude/latitude in degrees x 1e6.
 */
public class CoordinateTransformUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateTransformUtil() {
    }

    /** WGS-84 to GCJ-02; outside China the point is left as it is. */
    public static GeoPoint transferWGS84ToGCJ02(double lon, double lat) {
        if (outOfChina(lon, lat)) {
            return e6(lon, lat);
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return e6(lon + dLon, lat + dLat);
    }

    /** BD-09 to GCJ-02. */
    public static GeoPoint transferBD09ToGCJ02(double lon, double lat) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return e6(z * Math.cos(theta), z * Math.sin(theta));
    }

    /**
     * GCJ-02 longitude/latitude (degrees x 1e6) to Mercator metres of the BD-09 point, as ints
     * "MCx" and "MCy" (spherical Mercator, R = 6378137 m).
     */
    public static Bundle LLE62MC(int lonE6, int latE6) {
        double lon = lonE6 / 1e6;
        double lat = latE6 / 1e6;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = Math.max(-85.0, Math.min(85.0, z * Math.sin(theta) + 0.006));
        double r = 6378137.0;
        Bundle b = new Bundle();
        b.putInt("MCx", (int) Math.round(Math.toRadians(bdLon) * r));
        b.putInt("MCy", (int) Math.round(r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(bdLat) / 2))));
        return b;
    }

    private static GeoPoint e6(double lon, double lat) {
        return new GeoPoint((int) Math.round(lon * 1e6), (int) Math.round(lat * 1e6));
    }

    private static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
