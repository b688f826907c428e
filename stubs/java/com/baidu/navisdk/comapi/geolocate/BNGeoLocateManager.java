// Stand-in for the vendor navigation SDK class BNGeoLocateManager (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.geolocate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** The device's position, from Android's GPS provider, turned from WGS-84 into GCJ-02. */
public class BNGeoLocateManager {
    private static final String TAG = "BNGeoLocateManager";
    private static final BNGeoLocateManager INSTANCE = new BNGeoLocateManager();

    private LocationManager mLocationManager;

    private BNGeoLocateManager() {
    }

    public static BNGeoLocateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts GPS updates so the device keeps a fresh last fix. Later calls only switch to the
     * LocationManager of the given context's application, if that is a different one.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        LocationManager lm = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || lm == mLocationManager) {
            return;
        }
        mLocationManager = lm;
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The last fix is read back from LocationManager when asked for.
                }
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            Log.w(TAG, "no GPS updates: " + e);
        }
    }

    /**
     * The last GPS fix in GCJ-02, degrees x 1e6. Never null: before any fix (or before init) it is
     * an invalid point (0/0, isValid() false).
     */
    public GeoPoint getLastValidLocation() {
        Location fix = null;
        synchronized (this) {
            if (mLocationManager != null) {
                try {
                    fix = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (RuntimeException e) {
                    Log.w(TAG, "no last fix: " + e);
                }
            }
        }
        if (fix == null) {
            return new GeoPoint();
        }
        return CoordinateTransformUtil.transferWGS84ToGCJ02(fix.getLongitude(), fix.getLatitude());
    }
}
