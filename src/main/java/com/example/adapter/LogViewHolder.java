/*
 * Caches the three text views of a log row so LogAdapter can refill a recycled row without
 * repeating findViewById.
 */
package com.example.adapter;

import android.widget.TextView;

class LogViewHolder {
    final LogAdapter adapter;
    TextView operationView;
    TextView dateView;
    TextView timeView;

    LogViewHolder(LogAdapter adapter) {
        this.adapter = adapter;
    }
}
