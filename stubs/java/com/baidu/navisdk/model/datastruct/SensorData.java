// Stand-in for the vendor navigation SDK class SensorData (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model.datastruct;

/** A sensor sample passed to IBNavigatorListener.notifySensorData; the app reads nothing of it. */
public class SensorData {
}
