/*
 * Callback that PttSettingAdapter fires with the row position when a row's flag icon is tapped.
 */
package com.example.adapter;

public interface PttItemSelectListener{
    void onItemSelected(int position);
}
