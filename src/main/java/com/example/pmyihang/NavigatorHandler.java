/*
 * Handles two messages for the navigator activity. 1041 mirrors
 * CMainActivity.talkbackThread.talkState onto the talk icon. 1049 drives the prompt for a newly
 * received Destination. It retries while navigation is busy, shows a non-cancelable dialog with a
 * spoken announcement, and then re-posts itself each second with arg1 one lower. Navigation starts
 * when arg1 reaches 0. The countdown state travels only in each message's arg1 and obj, while
 * CMainActivity.naviState and navDialog are static and shared with the main activity.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.message.Destination;
import com.example.util.AppConfig;
import com.example.util.AppGlobals;

@SuppressLint("HandlerLeak")
class NavigatorHandler extends Handler {
    final CNavigatorActivity activity;

    NavigatorHandler(CNavigatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Message delayed;
        switch (message.what) {
            case 1041:
                // With no talkback thread there is no state to show, so the message is ignored.
                if (CMainActivity.talkbackThread == null) {
                    return;
                }

                Log.i("myLog", "导航界面的对讲状态》》》");
                // States 0 and 3 show icon_talk, and states 1, 6 and 8 show stop_tts. States 2, 4
                // and 5 only log, and any other value changes nothing.
                switch (CMainActivity.talkbackThread.talkState) {
                    case 0:
                        // Orientation value 2 updates leftImageView2 and 1 updates leftImageView1;
                        // any other value changes no icon.
                        if (this.activity.configuration.orientation == 2) {
                            this.activity.leftImageView2.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_talk));
                        } else if (this.activity.configuration.orientation == 1) {
                            this.activity.leftImageView1.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_talk));
                        }

                        System.out.println("对话状态：空闲");
                        break;
                    case 1:
                        if (this.activity.configuration.orientation == 2) {
                            this.activity.leftImageView2.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.stop_tts));
                        } else if (this.activity.configuration.orientation == 1) {
                            this.activity.leftImageView1.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.stop_tts));
                        }

                        System.out.println("对话状态：忙碌");
                        break;
                    case 2:
                        System.out.println("对话状态：注册成功");
                        break;
                    case 3:
                        if (this.activity.configuration.orientation == 2) {
                            this.activity.leftImageView2.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_talk));
                        } else if (this.activity.configuration.orientation == 1) {
                            this.activity.leftImageView1.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_talk));
                        }

                        System.out.println("对话状态：注册失败");
                        break;
                    case 4:
                        System.out.println("对话状态：注销成功");
                        break;
                    case 5:
                        System.out.println("对话状态：注销失败");
                        break;
                    case 6:
                        if (this.activity.configuration.orientation == 2) {
                            this.activity.leftImageView2.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.stop_tts));
                        } else if (this.activity.configuration.orientation == 1) {
                            this.activity.leftImageView1.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.stop_tts));
                        }
                        break;
                    case 8:
                        if (this.activity.configuration.orientation == 2) {
                            this.activity.leftImageView2.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.stop_tts));
                        } else if (this.activity.configuration.orientation == 1) {
                            this.activity.leftImageView1.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.stop_tts));
                        }
                }
                break;
            case 1049:
                // A 1049 first drops any queued 1049, so a newer retry or countdown step replaces
                // the scheduled one and only one chain is pending.
                this.activity.navHandler.removeMessages(1049);
                // 导航进行中时稍后重试，否则弹出新目的地提示并倒计时，倒计时结束后开始导航
                if (CMainActivity.naviState != AppConfig.IDLE && CMainActivity.naviState != AppConfig.NAVI) {
                    // NAVI is let through so the countdown can keep running. Any other busy
                    // state re-posts the same destination and count after retryDelay.
                    delayed = new Message();
                    // The retry keeps arg1 and obj as received, so the countdown resumes from the
                    // same step.
                    delayed.arg1 = message.arg1;
                    delayed.obj = message.obj;
                    delayed.what = 1049;
                    this.activity.navHandler.sendMessageDelayed(delayed, AppGlobals.retryDelay);
                    return;
                }

                // obj must be a Destination, or the cast throws.
                Destination location = (Destination) message.obj;
                // arg1 equal to countdownSeconds marks the first step: announce, show the dialog and
                // schedule the next second. With a count of 5, the dialog then shows 4, 3, 2, 1,
                // and navigation starts at 0, about five seconds later.
                if (message.arg1 == AppGlobals.countdownSeconds) {
                    // Set before the first tick so the later 1049 steps pass the busy check above.
                    CMainActivity.naviState = AppConfig.NAVI;
                    // location.routeMode indexes routePlanModes, so it must lie within that array.
                    BNTTSPlayer.playTTSText("收到新目的地：" + location.address + ";导航方式：" + CRoutePlanActivity.routePlanModes[location.routeMode] + ";是否进行导航。", -1);
                    // A prompt left from an earlier destination is closed first, so only the
                    // newest dialog is shown.
                    if (CMainActivity.navDialog != null && CMainActivity.navDialog.isShowing()) {
                        CMainActivity.navDialog.dismiss();
                    }

                    CMainActivity.navDialog = this.activity.createNavigationDialog(location);
                    // Neither outside touches nor the back key can close it.
                    CMainActivity.navDialog.setCanceledOnTouchOutside(false);
                    CMainActivity.navDialog.setCancelable(false);
                    CMainActivity.navDialog.getWindow().setType(2003);
                    CMainActivity.navDialog.show();
                    delayed = new Message();
                    // The count is carried in arg1; for example, 5 becomes 4 for the step one
                    // second later.
                    delayed.arg1 = message.arg1 - 1;
                    delayed.obj = message.obj;
                    delayed.what = 1049;
                    this.activity.navHandler.sendMessageDelayed(delayed, 1000L);
                } else if (message.arg1 == 0) {
                    // At 0, navigation starts for the same Destination and no further 1049 is
                    // posted.
                    this.activity.startNavigation(location);
                } else {
                    // Counts between the start value and 0 land here, showing the address with the
                    // remaining seconds on a new line. navDialog must already exist from the first
                    // step.
                    CMainActivity.navDialog.setMessage(new StringBuilder(String.valueOf(location.address)).append("\r\n                           (").append(message.arg1).append(")秒").toString());
                    delayed = new Message();
                    delayed.arg1 = message.arg1 - 1;
                    delayed.obj = message.obj;
                    delayed.what = 1049;
                    this.activity.navHandler.sendMessageDelayed(delayed, 1000L);
                }
        }

    }
}
