// Stand-in for the vendor navigation SDK class BNaviEngineManager (written from the app's calls, not the vendor's code).
package com.baidu.navisdk;

public class BNaviEngineManager {

    /** Told about the navigation engine's start-up by BaiduNaviManager.initEngine. */
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
