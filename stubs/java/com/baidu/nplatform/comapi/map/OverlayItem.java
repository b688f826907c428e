// Stand-in for the vendor navigation SDK class OverlayItem (written from the app's calls, not the vendor's code).
package com.baidu.nplatform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One marker: a point (Mercator x/y), a title, a snippet and a marker drawable. */
public class OverlayItem {
    private final GeoPoint mPoint;
    private final String mTitle;
    private final String mSnippet;
    private Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }
}
