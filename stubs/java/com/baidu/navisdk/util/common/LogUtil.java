// Stand-in for the vendor navigation SDK class LogUtil (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
