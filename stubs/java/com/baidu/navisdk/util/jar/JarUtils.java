// Stand-in for the vendor navigation SDK class JarUtils (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The SDK's views and resources. The SDK is not a separate jar with resources of its own here:
 * layouts and resources are the app's (com.example.pmyihang.R).
 */
public class JarUtils {
    private static volatile Context sAppContext;

    private JarUtils() {
    }

    /** Whether the SDK runs from a jar with its own resources: never in the stand-in. */
    public static boolean getAsJar() {
        return false;
    }

    /** Inflates one of the app's layouts. */
    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        sAppContext = activity.getApplicationContext();
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    /** The app's resources (known after the first inflate; the system's before). */
    public static Resources getResources() {
        Context context = sAppContext;
        return context != null ? context.getResources() : Resources.getSystem();
    }

    /** The stand-in's dialogs use the theme they were built with. */
    public static void setDialogThemeField(Dialog dialog, Resources.Theme theme) {
    }
}
