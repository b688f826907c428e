// Stand-in for the vendor navigation SDK interface IBNavigatorListener (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/** Told about route guidance. onPageJump 1 = guidance ended (leave the page). */
public interface IBNavigatorListener {
    void notifyStartNav();

    void notifyViewModeChanged(int viewMode);

    void onPageJump(int jumpTiming, Object arg);

    void onYawingRequestStart();

    void onYawingRequestSuccess();

    void notifyNmeaData(String nmea);

    void notifyGPSStatusData(int status);

    void notifyLoacteData(LocData data);

    void notifySensorData(SensorData data);
}
