// Stand-in for the vendor navigation SDK interface BNPoiSearcherObserver (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;

/**
 * Told on the main thread when a POI search ends. topic 1 = name search, 2 = nearby search;
 * msg 258 = results (PoiSearchModel in NaviDataEngine under "PoiSearchModel"), 259 = none.
 */
public interface BNPoiSearcherObserver {
    void update(BNSubject subject, int topic, int msg, Object obj);
}
