// Stand-in for the vendor navigation SDK interface RGHorizontalMenuItem$ItemClickedListener (written from the app's calls, not the vendor's code).
package com.baidu.navisdk.ui.routeguide.subview.menu;

/**
 * Told when a guidance menu tile is clicked. A top-level type: the project's RGHorizontalMenuItem
 * names it RGHorizontalMenuItem$ItemClickedListener.
 */
public interface RGHorizontalMenuItem$ItemClickedListener {
    void onItemClicked(String itemName);
}
