/*
 * Caches a news row's four text views and unread icon so ShortNewsAdapter can rebind a recycled
 * row without view lookups.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShortNewsViewHolder {
    final ShortNewsAdapter adapter;
    TextView titleView;
    TextView contentView;
    TextView dateView;
    TextView timeView;
    ImageView newIcon;

    ShortNewsViewHolder(ShortNewsAdapter adapter) {
        this.adapter = adapter;
    }
}
