// Stand-in for the vendor navigation SDK class BNSubject (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.comapi.base;

/** Base of the SDK's observable services; it is what observers are told the event came from. */
public abstract class BNSubject {
}
