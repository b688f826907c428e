// Stand-in for the vendor navigation SDK class RGHorizontalMenuItem$1 (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.view.View;

/**
 * Click handler of a menu tile: passes the tile's name to its ItemClickedListener. A top-level
 * class because the project's RGHorizontalMenuItem creates it as RGHorizontalMenuItem$1.
 */
class RGHorizontalMenuItem$1 implements View.OnClickListener {
    private final RGHorizontalMenuItem mItem;

    RGHorizontalMenuItem$1(RGHorizontalMenuItem item) {
        mItem = item;
    }

    @Override
    public void onClick(View v) {
        RGHorizontalMenuItem$ItemClickedListener l = mItem.mItemClickedListener;
        if (l != null) {
            l.onItemClicked(mItem.mItemName);
        }
    }
}
