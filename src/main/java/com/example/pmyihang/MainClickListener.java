/*
 * Handles every click on the main screen, its menu and its update popup, choosing the action by
 * view id in one switch. Most actions read or signal state held statically on CMainActivity and
 * AppGlobals: call requests go as message 1007 to callMonitor's handler and are logged through
 * SysLogDao, talkback starts by sending 1040 with mainHandler to talkbackThread, and update steps
 * go to netCheckThread. Actions that need a prerequisite check it first and show a toast when it
 * is missing, instead of acting.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.apn.ApnHelper;
import com.example.assistant.TalkbackThread;
import com.example.call.SysLogDao;
import com.example.entity.Schedule;
import com.example.message.DialTarget;
import com.example.util.AppGlobals;
import com.example.util.DialogUtil;
import com.example.util.UserSession;

import java.util.Date;

/**
 * Keeps the CMainActivity it serves, used as the context for intents and toasts and as the owner
 * of the update dialog views it changes.
 */
class MainClickListener implements View.OnClickListener {
     final CMainActivity activity;
    
    MainClickListener(CMainActivity activity){
    	this.activity = activity;
    }
	@Override
	   public void onClick(View view) {
			// the menu buttons keep the menu open; any other click closes it
			if (CMainActivity.menuShown && CMainActivity.menuLayout != null) {
					// The empty statement leaves the menu showing for Exit, Log and Version; their
					// own cases below hide menuLayout themselves.
					if (view.getId() == R.id.txv_Exit
							|| view.getId() == R.id.txv_Log
							|| view.getId() == R.id.txv_Version)
							;
					else {
							CMainActivity.menuShown = false;
							CMainActivity.menuLayout.setVisibility(View.GONE);
					}
			}
			switch (view.getId()) {
			case R.id.logo:
					// With no i66Phone number set, a logo click does nothing.
					if (AppGlobals.i66Phone == null || AppGlobals.i66Phone.equals("")) {

							
					} else {
							DialTarget callee = new DialTarget();

							callee.number = AppGlobals.i66Phone;
							callee.label = "私人助理";

							// A null callMonitor is reported as a missing SIM card, and nothing is
							// sent or logged.
							if (CMainActivity.callMonitor != null) {
								// Message 1007 carries the callee as its obj; the log entry is
								// written right after queuing, so it records the request rather
								// than the call's outcome.
								CMainActivity.callMonitor.getMonitorHandler().sendMessage(CMainActivity.callMonitor.getMonitorHandler().
										obtainMessage(
												1007,
												callee));
		
								// 记录呼叫日志
								SysLogDao
										.insert(new Schedule(
												-1,
												new Date(
														System
																.currentTimeMillis()),
												UserSession.callLogType,
												"呼叫" + callee.label,
												0,
												callee.number));
							} else
								Toast.makeText(activity.getApplicationContext(),
										"监测不到SIM卡，请先插入SIM卡",
										Toast.LENGTH_SHORT).show();

					}
					break;
			case R.id.menu:
			{
					System.out.println("点击菜单按钮");
					Log.i("myLog", "点击菜单按钮");
					CMainActivity.instance.openOptionsMenu();
			}
					break;
			case R.id.CMainActivity_BT_Dialout: {
					// The service-centre button takes the same 1007-then-log path as the logo, but
					// uses phoneCallCenter and its toast stays up longer.
					DialTarget callee = new DialTarget();
					callee.number = AppGlobals.phoneCallCenter;
					callee.label = "客服中心";

					if (CMainActivity.callMonitor != null) {
							CMainActivity.callMonitor.getMonitorHandler().sendMessage(CMainActivity.callMonitor.getMonitorHandler().
									obtainMessage(
											1007,
											callee));

							// 记录呼叫日志
							SysLogDao
									.insert(new Schedule(
											-1,
											new Date(System.currentTimeMillis()),
											UserSession.callLogType, "呼叫客服中心", 0, callee.number));
					} else
							Toast.makeText(activity.getApplicationContext(),
									"监测不到SIM卡，请先插入SIM卡",
									Toast.LENGTH_LONG).show();
			}
					break;

			case R.id.LinearLayout_Main_Navigate:
					System.out.println("点击自动导航按钮");
					
					// The POI search opens only when naviEngineInitState is exactly 1. Any other value shows
					// the still-initialising prompt.
					if (CMainActivity.naviEngineInitState != 1) {
							DialogUtil.showToast(activity,
									"导航引擎正在初始化，请稍后!",
									1);
					} else{
						Intent intent = new Intent();
						intent.setClass(activity, CSearchPoiActivity.class);
						activity.startActivity(intent);
					}
					break;
			case R.id.LinearLayout_Main_Talkback:
					// A userId of -1 means no registered user, so talkback stops here with a
					// register prompt.
					if (AppGlobals.userId == -1L)
							Toast.makeText(activity.getApplicationContext(),
									"没有检测到用户，请先注册",
									Toast.LENGTH_LONG).show();
					else {
							// When ApnHelper reports the APN usable, only message 1075 goes to
							// mainHandler and the talkback group search below is skipped.
							if (ApnHelper.isApnUsable(activity)==true)
							{
								CMainActivity.mainHandler.sendEmptyMessage(1075);
							}
								else {
									System.out.println("点击多人对讲按钮");
									Log.i("myLog", "点击多人对讲按钮");
									// A null talkbackThread is reported as a missing SIM card, as with
									// callMonitor.
									if (CMainActivity.talkbackThread != null) {

											// Three checks give three prompts: a null group list,
											// an empty list, or no group whose ConferID equals
											// activeConferId.
											if (AppGlobals.conferGroups != null) {
													if (AppGlobals.conferGroups.size() > 0) {
															// The loop stops at the first group matching
															// activeConferId, and the not-set prompt shows only
															// when the last index passes without a match.
															// Example: with 3 groups and a match at index 1, the
															// loop breaks at i = 1 and no prompt appears.
															for (int i = 0; i < AppGlobals.conferGroups.size(); i++) {
																	if (AppGlobals.conferGroups.get(i).ConferID == AppGlobals.activeConferId) {
																			// A matched group with a null Member still breaks
																			// the loop, with neither 1040 nor a prompt.
																			if (AppGlobals.conferGroups.get(i).Member != null) {
																					// lastConferName is set before 1040 is queued, and
																					// the message carries mainHandler as its obj.
																					TalkbackThread.lastConferName = AppGlobals.conferGroups.get(i).ConferName;
																					CMainActivity.talkbackThread.getHandler().sendMessage(
																							CMainActivity.talkbackThread
																									.getHandler()
																									.obtainMessage(
																											1040,
																											CMainActivity.mainHandler));
			
																			}
																			break;
																	}
																	else if (i==AppGlobals.conferGroups.size()-1)
																	{
																			DialogUtil.showToast(activity, 
																					"您还没设置\"激活对讲组\"。请在菜单项\"对讲设置\"中设置激活对讲组。",
																					1);
																	}

															}

													} else {
							
																	DialogUtil
																			.showToast(activity,
																							"您还没加入任何对讲组。请先在微信公众号（订阅号）\"一键导航\"进行对讲组设置。",
																							1);
													}
											} else
													DialogUtil.showToast(activity, "对话组数据为空", 1);

									} else {
											Toast.makeText(activity.getApplicationContext(),
													"监测不到SIM卡，请先插入SIM卡",
													Toast.LENGTH_LONG).show();
									}
								}
						
					}

					break;
			case R.id.LinearLayout_Main_ShortMessage:
			{
					System.out.println("点击新闻简讯按钮");
					// As with callMonitor, a null newsThread is reported as a missing SIM card, so
					// the news screen opens only when that thread exists.
					if (CMainActivity.newsThread != null) {
							Intent intent = new Intent();
							intent.setClass(activity,
									CShortNewsActivity.class);
							activity.startActivity(intent);
					} else {
							Toast.makeText(activity.getApplicationContext(),
									"监测不到SIM卡，请先插入SIM卡",
									Toast.LENGTH_LONG).show();
					}
			}
					break;
			case R.id.txv_Exit:
					CMainActivity.menuLayout.setVisibility(View.GONE);
					// Exit only hides the menu and toasts; what quitting involves is left to
					// mainHandler's handling of 1019.
					CMainActivity.mainHandler.sendEmptyMessage(1019);
					Toast.makeText(activity, "退出", Toast.LENGTH_SHORT).show();
					break;
			case R.id.txv_Log:
					CMainActivity.menuLayout.setVisibility(View.GONE);
					Intent cintent = new Intent(activity, CLogActivity.class);
					activity.startActivity(cintent);
					break;
			case R.id.CMainActivity_TV_Download:
					CMainActivity.menuLayout.setVisibility(View.GONE);
					Intent dintent = new Intent(activity,
							CDownloadActivity.class);
					activity.startActivity(dintent);
					break;
			case R.id.CMainActivity_TV_MyInfo:
			{
					// Like talkback, the personal info screen is refused while userId is -1.
					if (AppGlobals.userId == -1L)
							Toast.makeText(activity.getApplicationContext(),
									"没有检测到用户，请先注册",
									Toast.LENGTH_LONG).show();
					else {
					CMainActivity.menuLayout.setVisibility(View.GONE);
					Intent masterinent = new Intent(activity,
							CMyInfoActivity.class);
					activity.startActivity(masterinent);
					}
			}
					break;
			case R.id.txv_Version:
					CMainActivity.menuLayout.setVisibility(View.GONE);
					Intent vintent = new Intent(activity, CVersionActivity.class);
					activity.startActivity(vintent);
					break;
			case R.id.tex_update_dialog_update: {
					// Hides the other dialog sections, shows downloadLayout and relabels updateCancelText
					// as the cancel action before sending 1023 to netCheckThread.
					activity.updateContentLayout.setVisibility(View.GONE);
					activity.downloadLayout.setVisibility(View.VISIBLE);
					activity.notFoundLayout.setVisibility(View.GONE);
					activity.updateButtonText.setVisibility(View.GONE);
					activity.lineLayout.setVisibility(View.GONE);
					activity.updateCancelText.setText("取消更新");
					activity.progressParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					CMainActivity.netCheckThread.getCheckHandler().sendEmptyMessage(
									1023);
			}
					break;
			case R.id.tex_cancle_dialog_update: {
					
					// Closing popupWindow is the whole cancel action; any dismiss listener
					// registered on it runs as part of dismiss().
					CMainActivity.popupWindow.dismiss();
			}
					break;
			case R.id.mainactivity_but_cancel:
					// Removes startView from the window manager first, then sends 1045 to
					// callMonitor's handler.
					CMainActivity.windowManager.removeView(CMainActivity.startView);
					CMainActivity.callMonitor.getMonitorHandler().sendEmptyMessage(1045);
					break;
			default:
					break;
			}
	   }
  }
