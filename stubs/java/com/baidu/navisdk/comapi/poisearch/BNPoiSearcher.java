// Stand-in for the vendor navigation SDK class BNPoiSearcher (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.poisearch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POI search. No place-search service can be reached, so it searches the places listed in the
 * resource places.tsv next to this class (name, district, street address, GCJ-02 longitude and
 * latitude). Results go to the observers on the main thread: topic 1 for a name search, 2 for a
 * nearby search; msg 258 with a PoiSearchModel stored in NaviDataEngine first, 259 when none.
 */
public class BNPoiSearcher extends BNSubject {
    private static final String TAG = "BNPoiSearcher";
    private static final BNPoiSearcher INSTANCE = new BNPoiSearcher();

    private final List<BNPoiSearcherObserver> mObservers = new CopyOnWriteArrayList<BNPoiSearcherObserver>();
    /** Bumped by cancelQuery: results of searches started before it are dropped. */
    private volatile int mGeneration;
    private List<Place> mPlaces;

    private static final class Place {
        final String name;
        final String district;
        final String address;
        final GeoPoint point;

        Place(String name, String district, String address, GeoPoint point) {
            this.name = name;
            this.district = district;
            this.address = address;
            this.point = point;
        }
    }

    private BNPoiSearcher() {
    }

    public static BNPoiSearcher getInstance() {
        return INSTANCE;
    }

    /** Adds an observer; one already added is not added twice. */
    public synchronized void addObserver(BNPoiSearcherObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void deleteAllObserver() {
        mObservers.clear();
    }

    /** Drops the results of searches not yet delivered. */
    public void cancelQuery() {
        mGeneration++;
    }

    /**
     * Places whose name contains key, within the circle (radius in metres), nearest first, at most
     * maxCount. Topic 2. No centre means no position, so nothing is found.
     */
    public void asynSpaceSearchByKey(String key, SearchCircle circle, int maxCount, int netMode) {
        List<Place> found = new ArrayList<Place>();
        if (circle != null && circle.mCenter != null && circle.mCenter.isValid()) {
            final GeoPoint center = circle.mCenter;
            for (Place p : places()) {
                if (matches(p, key) && distanceMetres(center, p.point) <= circle.mRadius) {
                    found.add(p);
                }
            }
            Collections.sort(found, new Comparator<Place>() {
                @Override
                public int compare(Place a, Place b) {
                    return Double.compare(distanceMetres(center, a.point), distanceMetres(center, b.point));
                }
            });
        }
        deliver(2, found, maxCount);
    }

    /**
     * Places whose name contains key, in the district (see DistrictInfo; null means anywhere), in
     * the order of the data file, at most maxCount. Topic 1.
     */
    public void asynNameSearchByKey(String key, DistrictInfo district, int maxCount, int netMode) {
        String area = district == null ? null : district.mName;
        List<Place> found = new ArrayList<Place>();
        for (Place p : places()) {
            if (matches(p, key) && (area == null || area.isEmpty() || p.district.contains(area))) {
                found.add(p);
            }
        }
        deliver(1, found, maxCount);
    }

    private static boolean matches(Place p, String key) {
        return key == null || p.name.toLowerCase().contains(key.trim().toLowerCase());
    }

    private void deliver(final int topic, List<Place> found, int maxCount) {
        final ArrayList<SearchPoi> pois = new ArrayList<SearchPoi>();
        for (Place p : found) {
            if (pois.size() >= maxCount) {
                break;
            }
            SearchPoi poi = new SearchPoi();
            poi.mName = p.name;
            poi.mAddress = p.district + p.address;
            poi.mViewPoint = new GeoPoint(p.point.getLongitudeE6(), p.point.getLatitudeE6());
            poi.mGuidePoint = new GeoPoint(p.point.getLongitudeE6(), p.point.getLatitudeE6());
            pois.add(poi);
        }
        final int generation = mGeneration;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) {
                    return;
                }
                NaviDataEngine.getInstance().putModel("PoiSearchModel", new PoiSearchModel(pois));
                int msg = pois.isEmpty() ? 259 : 258;
                for (BNPoiSearcherObserver o : mObservers) {
                    o.update(BNPoiSearcher.this, topic, msg, null);
                }
            }
        });
    }

    /** Great-circle distance in metres. */
    private static double distanceMetres(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private synchronized List<Place> places() {
        if (mPlaces == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = BNPoiSearcher.class.getResourceAsStream("places.tsv");
            if (in == null) {
                Log.e(TAG, "places.tsv not on the classpath");
            } else {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        String[] f = line.split("\t");
                        if (line.startsWith("#") || f.length < 5) {
                            continue;
                        }
                        GeoPoint point = new GeoPoint((int) Math.round(Double.parseDouble(f[3]) * 1e6),
                                (int) Math.round(Double.parseDouble(f[4]) * 1e6));
                        list.add(new Place(f[0], f[1], f[2], point));
                    }
                } catch (IOException | NumberFormatException e) {
                    Log.e(TAG, "cannot read places.tsv", e);
                }
            }
            mPlaces = list;
        }
        return mPlaces;
    }
}
