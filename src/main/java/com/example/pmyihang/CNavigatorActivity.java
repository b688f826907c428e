/*
 * Hosts the Baidu guidance view and the overlay buttons drawn over it while navigating. onCreate
 * registers navHandler with naviThread through message 1050, embeds the BNavigator view and starts
 * guidance; onDestroy releases the navigator and sends 1050 again with null. startNavigation
 * converts a Destination to GCJ-02, plans a route from the last valid fix, writes navigation
 * history and the system log, and brings this activity forward when it is not visible. onClick
 * tells the buttons apart by their current drawable, because onConfigurationChanged moves icons
 * between views depending on orientation and talkback state. Cross-screen state is read from
 * static fields of CMainActivity and AppGlobals.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.apn.ApnHelper;
import com.example.assistant.TalkbackThread;
import com.example.call.NavigateHistoryDao;
import com.example.call.SysLogDao;
import com.example.entity.Record;
import com.example.entity.Schedule;
import com.example.message.DialTarget;
import com.example.message.Destination;
import com.example.util.AppConfig;
import com.example.util.AppGlobals;
import com.example.util.DialogUtil;
import com.example.util.DisplayUtil;
import com.example.util.UserSession;

import java.util.ArrayList;
import java.util.Date;

/**
 * 此类是进入导航后的Activity
 */
public class CNavigatorActivity extends Activity implements View.OnClickListener {
	/**
	 * Created by BaiduNaviManager in onCreate and handed to BNavigator.init; null before that.
	 */
	private MapGLSurfaceView mapView = null;
	AudioManager audioManager = null;
	NavigatorHandler navHandler;
	/**
	 * Left-side icons whose drawables onConfigurationChanged swaps; onClick decides the action
	 * from the drawable shown, not from which of these views was tapped.
	 */
	ImageView leftImageView1;
	ImageView leftImageView2;
	private ImageView rightImageView1;
	private ImageView rightImageView2;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	/**
	 * 导航过程回调接口
	 * */
	private IBNavigatorListener naviListener = new NavigatorListener(this);

	// 导航对话框，弹出此对话框，进入导航
	final AlertDialog createNavigationDialog(final Destination locMsg) {
		// Built on the application context; the message puts the address on one line and the
		// AppGlobals countdown seconds, read once here, on the next. Confirm passes the same
		// Destination to RouteConfirmListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getApplicationContext());
		builder.setTitle("导航提示");
		builder.setMessage(locMsg.address + "\r\n                           ("
				+ AppGlobals.countdownSeconds + ")秒");
		builder.setPositiveButton("确定", new RouteConfirmListener(this, locMsg));
		builder.setNegativeButton("取消", new CancelNavigationDialogListener(this));
		return builder.create();
	}

	final void startNavigation(Destination locMsg) {
		// Marks navigation as not finished and drops any queued 1049 message on navHandler, so
		// that message cannot arrive after guidance has already been started here.
		DialogUtil.setNaviFinished(this, false);
		navHandler.removeMessages(1049);
		// 关闭导航提示对话框
		CMainActivity.navDialog.dismiss();
		GeoPoint endPoint = new GeoPoint();// 终点
		// coordType 3 is taken as BD-09 and any other value as WGS-84; both are converted to
		// GCJ-02 before being used as the route end and saved to history.
		if (locMsg.coordType == 3)// 百度地址
			endPoint = CoordinateTransformUtil.transferBD09ToGCJ02(
					locMsg.longitude, locMsg.latitude);
		else
			// GPS地址
			endPoint = CoordinateTransformUtil.transferWGS84ToGCJ02(
					locMsg.longitude, locMsg.latitude);
		// The start point is the last valid fix held by BNGeoLocateManager, not a fresh location
		// request.
		GeoPoint sPoint = BNGeoLocateManager.getInstance()
				.getLastValidLocation(); // 起点

		// 写入历史纪录
		Record record = new Record();
		record.title = locMsg.address;
		record.detail = locMsg.address;
		record.longitudeE6 = endPoint.getLongitudeE6();
		record.latitudeE6 = endPoint.getLatitudeE6();
		NavigateHistoryDao.insert(record);

		// RoutePlanNode takes latitude before longitude, the reverse of the argument order in the
		// coordinate transform calls above.
		RoutePlanNode sNode = new RoutePlanNode(sPoint.getLatitudeE6(),
				sPoint.getLongitudeE6(), 4, "我的位置",
				"起点");

		RoutePlanNode eNode = new RoutePlanNode(endPoint.getLatitudeE6(),
				endPoint.getLongitudeE6(), 4,
				locMsg.address, locMsg.address);

		ArrayList<RoutePlanNode> lst = new ArrayList<RoutePlanNode>(2);
		lst.add(sNode);
		lst.add(eNode);
		// locMsg.routeMode indexes calcModeValues directly, so it must be within that array's bounds.
		BNRoutePlaner.getInstance().setPointsToCalcRoute(lst,
				CRoutePlanActivity.calcModeValues[locMsg.routeMode]);
		BNavigator.getInstance().startNav();
		CMainActivity.naviState = AppConfig.IDLE;
		// 记录日志
		SysLogDao.insert(new Schedule(-1, new Date(System.currentTimeMillis()),
				UserSession.navLevel, "自动导航", 0, record.title));
		// When this activity is not in the foreground it is launched from the application context;
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context, and
		// SINGLE_TOP reuses an instance already at the top instead of stacking a second one.
		if (!DisplayUtil.isForeground(this)) {
			Intent intent = new Intent(this, CNavigatorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.getApplicationContext().startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handed to BNavigator instead of calling super, so the navigator decides whether
		// and how this screen closes.
		BNavigator.getInstance().onBackPressed();
	}

	@Override
	public void onClick(View imageView) {
		// Buttons are matched by comparing ConstantState with each icon resource's state, since
		// the same view can carry different icons; any icon newly assigned in
		// onConfigurationChanged needs a matching branch below.
		Drawable newDrawable = ((ImageView) imageView).getDrawable();
		Drawable.ConstantState mDrawableConstantState = newDrawable.getConstantState();
		// 返回按钮按下
		if (mDrawableConstantState.equals(getResources().getDrawable(
				R.drawable.icon_back).getConstantState())) {
			onBackPressed();
		} else
		// 消息按钮按下
		if (mDrawableConstantState.equals(getResources().getDrawable(
				R.drawable.icon_message).getConstantState())) {
			// A null newsThread is reported to the user as a missing SIM card.
			if (CMainActivity.newsThread != null) {
				Intent intent = new Intent();
				intent.setClass(this, CShortNewsActivity.class);
				startActivity(intent);
			} else
				Toast.makeText(getApplicationContext(), "监测不到SIM卡，请先插入SIM卡",
						Toast.LENGTH_LONG).show();
		} else
		// 调度台按钮按下
		if (mDrawableConstantState.equals(getResources().getDrawable(
				R.drawable.icon_secrery).getConstantState())) {
			DialTarget callee = new DialTarget();
			// The call request is posted to callMonitor's handler as message 1007 with the
			// DialTarget as its object, and it is logged under callLogType only when callMonitor
			// exists.
			callee.number = AppGlobals.phoneCallCenter;
			callee.label = "客服中心";
			// 发消息向CCallService
			if (CMainActivity.callMonitor != null) {
				CMainActivity.callMonitor.getMonitorHandler().sendMessage(
						CMainActivity.callMonitor.getMonitorHandler().obtainMessage(
								1007, callee));
				// 记录下来
				SysLogDao.insert(new Schedule(-1, new java.util.Date(System
						.currentTimeMillis()), UserSession.callLogType, "呼叫客服中心", 0,
						callee.number));
			} else
				Toast.makeText(getApplicationContext(), "监测不到SIM卡，请先插入SIM卡",
						Toast.LENGTH_LONG).show();
		} else
		// 忙碌或空闲按钮按下
		if (mDrawableConstantState.equals(getResources().getDrawable(
				R.drawable.icon_talk).getConstantState())
				|| mDrawableConstantState.equals(getResources().getDrawable(
						R.drawable.stop_tts).getConstantState())) {
			// 检测有没有用户id，如果没有就不能进行下一步操作
			if (AppGlobals.userId == -1) {
				// A userId of -1 is treated as no registered user, and nothing else happens.
				Toast.makeText(getApplicationContext(), "没有检测到用户，请先注册",
						Toast.LENGTH_LONG).show();
				return;
			}

			// With the network up, group talk is started by sending message 1075 to mainHandler;
			// the local talkbackThread path below runs only when no network is available.
			boolean isUsable = ApnHelper.isApnUsable(this); // 先确定网络连通
			if (isUsable) // 只有网络通时才执行下面的操作
			{
				// 开启多人对讲
				CMainActivity.mainHandler.sendEmptyMessage(1075);

			} else {
				System.out.println("点击多人对讲按钮");
				Log.i("myLog", "点击多人对讲按钮");
				if (CMainActivity.talkbackThread != null) { // 只没网络的情况下才会进入这段代码

					// 先判断用户是否加入对讲组了，没加入对讲组就到微信公众号里进行操作
					if (AppGlobals.conferGroups != null) {
						// 先判断有没有
						if (AppGlobals.conferGroups.size() > 0) {
							// Scans for the group whose ConferID equals activeConferId and breaks
							// on the first match even if its Member is null; the not-set toast
							// appears only when the last index is reached without a match.
							// Example: three groups with the match at index 1, so index 0 falls
							// through, index 1 sends 1040 if it has members, and no toast is
							// shown.
							for (int i = 0; i < AppGlobals.conferGroups.size(); i++) {
								// 判断是否为激活状态
								// 在表中查到与激活状态相同者
								if (AppGlobals.conferGroups.get(i).ConferID == AppGlobals.activeConferId) {

									// 判断里边是否有成员，没人的话不能使用
									if (AppGlobals.conferGroups.get(i).Member != null) {
										// 记录当前对讲组名
										TalkbackThread.lastConferName = AppGlobals.conferGroups
												.get(i).ConferName;
										// 发消息给对讲服务
										CMainActivity.talkbackThread
												.getHandler()
												.sendMessage(
														CMainActivity.talkbackThread
																.getHandler()
																.obtainMessage(
																		1040,
																		CMainActivity.mainHandler));
									}
									break;
								} else {// 如果到最后一个都没有与激活状态相同者。就报错
									if (i == AppGlobals.conferGroups.size() - 1) {
										DialogUtil
												.showToast(this,
														"您还没设置\"激活对讲组\"。请在菜单项\"对讲设置\"中设置激活对讲组。",
														1);
									}
								}
							}
						} else {
							DialogUtil
									.showToast(this,
											"您还没加入任何对讲组。请先在微信公众号（订阅号）\"一键导航\"进行对讲组设置。",
											1);
						}
					} else {
						DialogUtil.showToast(this, "对话组数据为空", 1);
					}
				} else {
					Toast.makeText(getApplicationContext(), "监测不到SIM卡，请先插入SIM卡",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// BNavigator is told about the new configuration first, then the overlay is rearranged to
		// match; the configuration is also kept in the configuration field.
		BNavigator.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		this.configuration = newConfig;
		// In landscape the message icon goes in leftImageView1 and the talk icon in
		// leftImageView2; portrait swaps them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (CMainActivity.talkbackThread == null) {
				leftImageView1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_message));
				leftImageView2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_talk));
			} else {
				leftImageView1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_message));

				// talkState 1 and 8 show stop_tts, while 0 and any other value show icon_talk; the
				// portrait branch below applies the same mapping to leftImageView1.
				switch (CMainActivity.talkbackThread.talkState) {
				case 0:
					leftImageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_talk));
					System.out.println("对话状态：空闲");
					break;
				case 1:
					leftImageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.stop_tts));
					System.out.println("对话状态：忙碌");
					break;
				case 8:
					leftImageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.stop_tts));
					System.out.println("对话状态：正在呼叫");
					break;
				default:
					leftImageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_talk));
					break;
				}

			}
			// Landscape lays out each side as a row with a 30dp right margin after the first icon
			// and 80dp outer padding; portrait stacks them with a 10dp bottom margin and 150dp
			// bottom padding.
			leftLayout.setOrientation(LinearLayout.HORIZONTAL);
			rightLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftImageView1
					.getLayoutParams();
			lp.setMargins(0, 0, DisplayUtil.dip2px(this, 30), 0);
			leftImageView1.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) rightImageView1.getLayoutParams();
			lp.setMargins(0, 0, DisplayUtil.dip2px(this, 30), 0);
			rightImageView1.setLayoutParams(lp);
			leftLayout.setPadding(DisplayUtil.dip2px(this, 80), 0, 0,
					DisplayUtil.dip2px(this, 10));
			rightLayout.setPadding(0, 0, DisplayUtil.dip2px(this, 80),
					DisplayUtil.dip2px(this, 10));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (CMainActivity.talkbackThread == null) {
				leftImageView2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_message));
				leftImageView1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_talk));
			} else {
				switch (CMainActivity.talkbackThread.talkState) {
				case 0:
					leftImageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_talk));
					System.out.println("对话状态：空闲");
					break;
				case 1:
					leftImageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.stop_tts));
					System.out.println("对话状态：忙碌");
					break;
				case 8:
					leftImageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.stop_tts));
					System.out.println("对话状态：正在呼叫");
					break;
				default:
					leftImageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_talk));
					break;
				}
				leftImageView2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_message));
			}
			leftLayout.setOrientation(LinearLayout.VERTICAL);
			rightLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftImageView1
					.getLayoutParams();
			lp.setMargins(0, 0, 0, DisplayUtil.dip2px(this, 10));
			leftImageView1.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) rightImageView1.getLayoutParams();
			lp.setMargins(0, 0, 0, DisplayUtil.dip2px(this, 10));
			rightImageView1.setLayoutParams(lp);
			leftLayout.setPadding(DisplayUtil.dip2px(this, 10), 0, 0,
					DisplayUtil.dip2px(this, 150));
			rightLayout.setPadding(0, 0, DisplayUtil.dip2px(this, 10),
					DisplayUtil.dip2px(this, 150));
		}
	}

	/**
	 * Last configuration applied by onConfigurationChanged, including the call made from onResume.
	 */
	Configuration configuration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cnavigate);
		// 初始化音频管理器
		this.audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		// 左侧按钮图标
		this.leftImageView1 = (ImageView) findViewById(R.id.CNavigate_IV_left1);
		this.leftImageView2 = (ImageView) findViewById(R.id.CNavigate_IV_left2);

		// 右侧按钮图标
		this.rightImageView1 = (ImageView) findViewById(R.id.CNavigate_IV_right1);
		this.rightImageView2 = (ImageView) findViewById(R.id.CNavigate_IV_right2);

		// 设置监听
		this.leftImageView1.setOnClickListener(this);
		this.leftImageView2.setOnClickListener(this);
		this.rightImageView1.setOnClickListener(this);
		this.rightImageView2.setOnClickListener(this);

		this.leftLayout = (LinearLayout) findViewById(R.id.CNavigate_LinearLayout_left);
		this.rightLayout = (LinearLayout) findViewById(R.id.CNavigate_LinearLayout_right);
		DialogUtil.setNaviFinished(this, false);
		// 初始化Handler对象
		navHandler = new NavigatorHandler(this);
		// Message 1050 hands navHandler to naviThread. onDestroy sends 1050 with null, so the
		// two must stay paired. naviThread must be non-null.
		Message msg = new Message();
		msg.what = 1050;
		msg.obj = navHandler;
		CMainActivity.naviThread.getNaviHandler().sendMessage(msg);
		// The map view must exist before BNavigator.init, which takes it and returns the guidance
		// view that is added to the container.
		this.mapView = BaiduNaviManager.getInstance().createNMapView(this);
		// 导航上下文
		View navi = BNavigator.getInstance().init(this, getIntent().getExtras(),
				this.mapView);
		((ViewGroup) findViewById(R.id.CNavigatorActivity_mapview))
				.addView(navi);
		// 设置导航过程事件监听
		BNavigator.getInstance().setListener(this.naviListener);
		// 开始导航
		BNavigator.getInstance().startNav();
		// The observer wraps IgnoreJumpToDownloadListener; onDestroy sets the observer back to
		// null, so the planner stops referring to it once this activity is gone.
		BNRoutePlaner.getInstance().setObserver(
				new RoutePlanObserver(this, new IgnoreJumpToDownloadListener(this)));
	}

	@Override
	public void onDestroy() {
		// The navigator is released first, then the observer is cleared, then navHandler is
		// withdrawn from naviThread.
		BNavigator.destory(); // 释放诱导层
		BNRoutePlaner.getInstance().setObserver(null);
		Message msg = new Message();
		msg.what = 1050;
		msg.obj = null;
		CMainActivity.naviThread.getNaviHandler().sendMessage(msg);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// BNavigator pauses before super.onPause and the map controller after it; onResume keeps
		// the same order.
		BNavigator.getInstance().pause();
		super.onPause();
		BNMapController.getInstance().onPause();
	}

	@Override
	public void onResume() {
		BNavigator.getInstance().resume();
		super.onResume();
		BNMapController.getInstance().onResume();
		// 当前系统设备方向，主要长宽数据
		onConfigurationChanged(getResources().getConfiguration());
	}

}
