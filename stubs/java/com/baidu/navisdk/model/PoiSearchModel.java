// Stand-in for the vendor navigation SDK class PoiSearchModel (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

/** The places found by the last POI search. */
public class PoiSearchModel {
    private final ArrayList<SearchPoi> mPoiList;

    public PoiSearchModel(ArrayList<SearchPoi> poiList) {
        mPoiList = poiList == null ? new ArrayList<SearchPoi>() : poiList;
    }

    /** Never null. */
    public ArrayList<SearchPoi> getPoiList() {
        return mPoiList;
    }
}
