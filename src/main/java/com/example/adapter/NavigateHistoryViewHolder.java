/*
 * Holds the four text views of a navigation history row. NavigateHistoryAdapter fills them once
 * when it inflates the row and reuses them when the row is recycled.
 */
package com.example.adapter;

import android.widget.TextView;

class NavigateHistoryViewHolder{
    final NavigateHistoryAdapter adapter;
    TextView nameView;
    TextView addressView;
    TextView dateView;
    TextView timeView;

    NavigateHistoryViewHolder(NavigateHistoryAdapter adapter){
        this.adapter = adapter;
    }
}
