// Stand-in for the vendor navigation SDK class NaviDataEngine (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

/** Registry of the SDK's current models by name ("PoiSearchModel", "RoutePlanModel"). */
public class NaviDataEngine {
    private static final NaviDataEngine INSTANCE = new NaviDataEngine();

    private final Map<String, Object> mModels = new HashMap<String, Object>();

    private NaviDataEngine() {
    }

    public static NaviDataEngine getInstance() {
        return INSTANCE;
    }

    public synchronized Object getModel(String name) {
        return mModels.get(name);
    }

    /** Set by the SDK's services (not called by the app). */
    public synchronized void putModel(String name, Object model) {
        mModels.put(name, model);
    }
}
