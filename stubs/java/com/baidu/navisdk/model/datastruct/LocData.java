// Stand-in for the vendor navigation SDK class LocData (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.model.datastruct;

/** A location sample passed to IBNavigatorListener.notifyLoacteData; the app reads nothing of it. */
public class LocData {
}
