// Stand-in for the vendor navigation SDK class ScreenUtil (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.common;

import android.content.Context;

public class ScreenUtil {

    private ScreenUtil() {
    }

    /** dp to pixels for the context's screen density, rounded. */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
