// Stand-in for the vendor navigation SDK class GeoPoint (written from the app's calls, not the vendor's code).
package com.baidu.nplatform.comapi.basestruct;

/** A point as integer longitude/latitude (degrees x 1e6) or as Mercator x/y; 0/0 means "no point". */
public class GeoPoint {
    private int mLongitudeE6;
    private int mLatitudeE6;

    /** An invalid point (0/0). */
    public GeoPoint() {
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        mLongitudeE6 = longitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        mLatitudeE6 = latitudeE6;
    }

    /** True for a real longitude/latitude: not 0/0 and within +-180 / +-90 degrees. */
    public boolean isValid() {
        return !(mLongitudeE6 == 0 && mLatitudeE6 == 0)
                && Math.abs(mLongitudeE6) <= 180000000 && Math.abs(mLatitudeE6) <= 90000000;
    }
}
