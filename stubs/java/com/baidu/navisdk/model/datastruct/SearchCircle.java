// Stand-in for the vendor navigation SDK class SearchCircle (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** The area of a nearby search: a centre (may be null: no position yet) and a radius in metres. */
public class SearchCircle {
    public final GeoPoint mCenter;
    public final int mRadius;

    public SearchCircle(GeoPoint center, int radius) {
        mCenter = center;
        mRadius = radius;
    }
}
