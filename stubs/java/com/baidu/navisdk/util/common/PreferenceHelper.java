// Stand-in for the vendor navigation SDK class PreferenceHelper (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept in the app's SharedPreferences file "navi_sdk". */
public class PreferenceHelper {
    private final SharedPreferences mPrefs;

    private PreferenceHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("navi_sdk", Context.MODE_PRIVATE);
    }

    /** The settings of the given context's application. */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
