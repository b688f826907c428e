// Stand-in for the vendor navigation SDK class ItemizedOverlay (written from the app's calls, not the vendor's code).
package com.baidu.nplatform.comapi.map;

import android.graphics.drawable.Drawable;

/** A layer of markers on a map view; the stand-in map draws nothing, so it holds nothing. */
public class ItemizedOverlay<T extends OverlayItem> {

    public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
    }
}
