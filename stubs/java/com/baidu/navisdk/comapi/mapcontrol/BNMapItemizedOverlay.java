// Stand-in for the vendor navigation SDK class BNMapItemizedOverlay (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/** The shared marker layer of the main map. */
public class BNMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private static final BNMapItemizedOverlay INSTANCE = new BNMapItemizedOverlay();

    /** Told about taps on a marker (by index) or on the map. */
    public interface OnTapListener {
        boolean onTap(int index);

        boolean onTap(GeoPoint point, MapGLSurfaceView mapView);
    }

    private final List<OverlayItem> mItems = new ArrayList<OverlayItem>();
    private OnTapListener mTapListener;

    private BNMapItemizedOverlay() {
        super(null, null);
    }

    public static BNMapItemizedOverlay getInstance() {
        return INSTANCE;
    }

    public synchronized void removeAll() {
        mItems.clear();
    }

    public synchronized void addItem(OverlayItem item) {
        mItems.add(item);
    }

    public synchronized void removeItem(OverlayItem item) {
        mItems.remove(item);
    }

    public void setOnTapListener(OnTapListener listener) {
        mTapListener = listener;
    }

    /** Nothing to draw on the stand-in map. */
    public void show() {
    }
}
