// Stand-in for the vendor navigation SDK class SearchPoi (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One place found by a POI search; points are GCJ-02, degrees x 1e6. */
public class SearchPoi {
    public String mName;
    public String mAddress;
    public GeoPoint mViewPoint;
    public GeoPoint mGuidePoint;
}
