/*
 * Opens CConferMemberActivity for the tapped row of the PTT settings list.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ConferMemberClickListener implements AdapterView.OnItemClickListener {
    final CPTTSettingActivity activity;

    ConferMemberClickListener(CPTTSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity, CConferMemberActivity.class);
        // Passes the row position, not the id argument, as Index.
        intent.putExtra("Index", position);
        this.activity.startActivity(intent);
    }
}
