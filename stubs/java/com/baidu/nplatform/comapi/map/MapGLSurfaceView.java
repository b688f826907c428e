// Stand-in for the vendor navigation SDK class MapGLSurfaceView (written from the app's calls, not the vendor's code).
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

/** The map surface: a plain, empty View here (no map tiles can be drawn without the vendor engine). */
public class MapGLSurfaceView extends View {

    public MapGLSurfaceView(Context context) {
        super(context);
    }

    /** Redraws after an overlay changed. */
    public void refresh(ItemizedOverlay<?> overlay) {
        invalidate();
    }

    public void addOverlay(ItemizedOverlay<?> overlay) {
        invalidate();
    }
}
