/*
 * Reacts to each edit in the POI search keyword box by reloading history suggestions and starting
 * a nearby search for the trimmed keyword.
 */
package com.example.pmyihang;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final CSearchPoiActivity activity;

    SearchTextWatcher(CSearchPoiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Reads the box itself instead of the text argument and trims it, so a change that leaves
        // only spaces triggers nothing.
        String keyword = this.activity.keywordInput.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // Every non-blank change reloads the matching keyword history and starts a new nearby
            // search.
            this.activity.loadSuggestions("history");
            this.activity.searchNearby(keyword);
        }

    }
}
