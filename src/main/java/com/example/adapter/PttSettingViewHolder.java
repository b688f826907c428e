/*
 * Caches a conference row's name text and flag icon so PttSettingAdapter can rebind recycled rows.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PttSettingViewHolder {
    final PttSettingAdapter adapter;
    TextView nameView;
    ImageView flagView;

    PttSettingViewHolder(PttSettingAdapter adapter) {
        this.adapter = adapter;
    }
}
