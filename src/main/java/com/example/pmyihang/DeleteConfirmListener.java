/*
 * Deletes the shown message through TextMsgDao by smId, then closes the content screen with a
 * result either way.
 */
package com.example.pmyihang;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.TextMsgDao;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CSMContentActivity activity;

    DeleteConfirmListener(CSMContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteDialog.dismiss();
        // Only a return value of exactly 1 counts as success; any other value takes the failure
        // branch.
        if (TextMsgDao.deleteBySmid(this.activity.smId) == 1) {
            Toast.makeText(this.activity, "删除成功", 0).show();
            // Result 1 makes CShortNewsActivity rebuild its list.
            this.activity.resultCode = 1;
            this.activity.setResult(this.activity.resultCode);
            // finish only asks for the activity to close, so the playback check below still runs
            // on its fields.
            this.activity.finish();
            // 正在播放被删除的简讯时停止播放
            if (CSMContentActivity.playingState == 1 && CSMContentActivity.playingId == this.activity.smId) {
                CSMContentActivity.playingState = 0;
                BNTTSPlayer.playTTSText("", 1);
                this.activity.playButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_ptt));
            }
        } else {
            Toast.makeText(this.activity, "删除失败", 0).show();
            // On failure, the activity's current resultCode is returned unchanged.
            this.activity.setResult(this.activity.resultCode);
            this.activity.finish();
        }

    }
}
