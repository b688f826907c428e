/*
 * Click handler for one PttSettingAdapter row icon. It forwards its fixed position to the
 * adapter's listener, which is read when the click happens.
 */
package com.example.adapter;

import android.view.View;

class PttSettingClickListener implements View.OnClickListener{
    final PttSettingAdapter adapter;
    private final int position;

    PttSettingClickListener(PttSettingAdapter adapter, int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v){
        adapter.listener.onItemSelected(position);
    }
}
