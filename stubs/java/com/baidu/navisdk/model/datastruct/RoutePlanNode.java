// Stand-in for the vendor navigation SDK class RoutePlanNode (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model.datastruct;

/** A route point: latitude/longitude in degrees x 1e6 (GCJ-02) and a name. */
public class RoutePlanNode {
    private final int mLatitudeE6;
    private final int mLongitudeE6;
    private final int mFrom;
    private final String mName;
    private final String mDescription;

    public RoutePlanNode(int latitudeE6, int longitudeE6, int from, String name, String description) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
        mFrom = from;
        mName = name;
        mDescription = description;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    /** Read by RoutePlanModel (not called by the app). */
    public String getName() {
        return mName;
    }
}
