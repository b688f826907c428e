/*
 * Gates group activation on the PTT settings activity's updating flag. A selection calls
 * activateConferGroup only while no activation is in progress; otherwise it shows a wait toast and
 * the selection is dropped.
 */
package com.example.pmyihang;

import com.example.adapter.PttItemSelectListener;
import com.example.util.DialogUtil;

class GroupActivateCallback implements PttItemSelectListener {
    final CPTTSettingActivity activity;

    GroupActivateCallback(CPTTSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if (!this.activity.isUpdating()) {
            this.activity.activateConferGroup(position);
        } else {
            DialogUtil.showToast(this.activity, "正在激活群...", 1);
        }

    }
}
