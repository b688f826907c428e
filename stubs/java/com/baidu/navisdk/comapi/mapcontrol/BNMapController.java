// Stand-in for the vendor navigation SDK class BNMapController (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.mapcontrol;

/** Controls the map engine; the stand-in map draws nothing, so every call is accepted and ignored. */
public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();

    private BNMapController() {
    }

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setLayerMode(int mode) {
    }

    public void resetCompassPosition(int x, int y, int z) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setDrawHouse(boolean drawHouse) {
    }

    public void setLevel(float level) {
    }

    /** Centres the map on a longitude/latitude (degrees x 1e6). */
    public void locateWithAnimation(int longitudeE6, int latitudeE6) {
    }
}
