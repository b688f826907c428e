/*
 * Plans and starts a drive from the last known device location to a destination that arrives in
 * the intent extras. `onCreate` reads the extras and centres the map on the last valid location.
 * It then attaches the mode spinner, so the initial selection reaches `onItemSelected`. Each
 * spinner selection cancels the pending 1054 message and calls `planRoute`, which registers
 * `routeObserver` and asks `BNRoutePlaner` for a two-point route. `startNavigation` plans if
 * `routePlan` is still null. Otherwise it logs the trip, hands the plan's endpoints to
 * `CNavigatorActivity`, and tears down the map the same way `onBackPressed` does.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import com.example.call.NavigateHistoryDao;
import com.example.call.SysLogDao;
import com.example.entity.Record;
import com.example.entity.Schedule;
import com.example.util.UserSession;

import java.util.ArrayList;
import java.util.Date;

public class CRoutePlanActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	/**
	 * Labels shown by the spinner. They pair by index with `calcModeValues`, so both arrays must
	 * keep the same length and order.
	 */
	public static final String[] routePlanModes = new String[] { "系统推荐", "高速优先", "经济路线", "最短距离", };
	/**
	 * Looked up by spinner position: for example, position 1 gives 32, which is passed to
	 * `setCalcMode`.
	 */
	public static final int[]  calcModeValues = new int[] {1, 32, 8, 4};
	
	RoutePlanHandler messageHandler;
	Button navigateButton;
	//导航终点
	private String endName;
	
	private String endDescription;
	
	/**
	 * Route plan checked by `startNavigation`: null means plan first, non-null means navigate. It
	 * is reset to null after a launch with locating enabled.
	 */
	RoutePlanModel routePlan = null;
	private boolean autoLocate = true;

	private ArrayAdapter<String> modeAdapter;
	private Spinner modeSpinner;
	
	private MapGLSurfaceView mapView = null;
	
	private int startLatE6;
	private int startLonE6;
	/**
	 * Taken from the EndX and EndY extras and passed in that order to RoutePlanNode.
	 * startNavigation saves them as Record.latitudeE6 and Record.longitudeE6.
	 */
	private int endLatE6;
	private int endLonE6;
	
	private TextView titleView;
	
	/**
	 * Registered on the planner by `planRoute` and replaced with null before leaving, so results
	 * stop reaching this activity once it finishes.
	 */
	private IRouteResultObserver routeObserver = new RoutePlanResultObserver(this);

	/**
	 * Clears the shared overlay, then builds a two-node list from the stored start and end
	 * coordinates. If `onCreate` found no location, the start coordinates stay at their default of
	 * 0.
	 */
	private void planRoute(int routeGuideViewMode, int routePlanMode) {
		
		BNTTSPlayer.playTTSText("欢迎使用一键导航。。。。。。", 0);
		
		BNMapItemizedOverlay.getInstance().removeAll();
		BNMapViewFactory.getInstance().getMainMapView().refresh(BNMapItemizedOverlay.getInstance());

		RoutePlanNode start = new RoutePlanNode(startLatE6, startLonE6, 4, "我的位置", "起点");
		RoutePlanNode end = new RoutePlanNode(endLatE6, endLonE6, 4, endName, endDescription);

		ArrayList<RoutePlanNode> nodes3 = new ArrayList<RoutePlanNode>(2);
		nodes3.add(start);
		nodes3.add(end);
		BNRoutePlaner.getInstance().init(getApplicationContext());
		BNRoutePlaner.getInstance().setCalcMode(routePlanMode);
		
		RoutePlanObserver rpObserver = new RoutePlanObserver(CRoutePlanActivity.this, new JumpToDownloadListener(CRoutePlanActivity.this));
		BNRoutePlaner.getInstance().setObserver(rpObserver);
		
		BNRoutePlaner.getInstance().setRouteResultObserver(routeObserver);
		// Guide view modes 0 and 1 use the overload that reports failure, which shows a toast. Any
		// other mode, including the 2 passed by both callers here, uses the one-argument call
		// without a result check.
		if (routeGuideViewMode != 0 && 1 != routeGuideViewMode) {
			BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes3);
		} else {
			if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes3, routeGuideViewMode)) {
				Toast.makeText(this, "规划失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Does nothing beyond planning while `routePlan` is null. A later call, after a plan exists,
	 * saves a history record and a log entry, then launches navigation only when the plan has both
	 * a start and an end node.
	 */
	final void startNavigation(boolean enableLocate) {
		if (routePlan == null) {
			planRoute(2, calcModeValues[modeSpinner.getSelectedItemPosition()]);
		} else {
			// Drops any queued 1054 message so it is not handled after navigation begins.
			messageHandler.removeMessages(1054);
			
			//保存导航记录
			Record record = new Record();
			record.title = endName;
			record.detail = endDescription;
			record.longitudeE6 = endLonE6;
			record.latitudeE6 = endLatE6;
			NavigateHistoryDao.insert(record);
			SysLogDao.insert(new Schedule(-1,new Date(System.currentTimeMillis()),UserSession.manualNavLevel,"手动导航",0,record.title));
			
			RoutePlanNode start = routePlan.getStartNode();
			RoutePlanNode end = routePlan.getEndNode();
			if (start != null && end != null) {
				int routeCalcMode = BNRoutePlaner.getInstance().getCalcMode();
				Bundle bundle = new Bundle();
				bundle.putInt("routeguide_view_mode", 0);
				bundle.putInt("calroute_done", 0);
				// The bundle puts longitude under the x keys and latitude under the y keys.
				bundle.putInt("start_x", start.getLongitudeE6());
				bundle.putInt("start_y", start.getLatitudeE6());
				bundle.putInt("end_x", end.getLongitudeE6());
				bundle.putInt("end_y", end.getLatitudeE6());
				bundle.putString("start_name", routePlan.getStartName(this, false));
				bundle.putString("end_name", routePlan.getEndName(this, false));
				bundle.putInt("calcroute_mode", routeCalcMode);
				// With `enableLocate` false, the plan is kept and locate mode 2 is sent. With
				// true, locate mode 1 is sent and `routePlan` is cleared, so a later call plans
				// again.
				if (!enableLocate) {
					bundle.putInt("locate_mode", 2);
					autoLocate = false;
				} else {
					bundle.putInt("locate_mode", 1);
					routePlan = null;
					autoLocate = true;
				}
				Intent naviIntent = new Intent(this, CNavigatorActivity.class);
				naviIntent.putExtras(bundle);
				startActivity(naviIntent);
				// Same teardown order as `onBackPressed`: detach the result observer, remove the
				// map view from its container, pause the map controller, then finish.
				BNRoutePlaner.getInstance().setRouteResultObserver(null);
				ViewGroup vg = (ViewGroup)findViewById(R.id.CRoutePlanActivity_mapview);
				vg.removeAllViews();
				BNMapController.getInstance().onPause();
				this.finish();
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		messageHandler.removeMessages(1054);
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		ViewGroup vg = (ViewGroup)findViewById(R.id.CRoutePlanActivity_mapview);
		vg.removeAllViews();
		BNMapController.getInstance().onPause();
		super.onBackPressed();
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.CRoutePlan_IV_Back:
			onBackPressed();
			break;
		default:
			break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_croute_plan);
		// Created before the spinner is wired up, because `onItemSelected` calls `removeMessages`
		// on it.
		messageHandler = new RoutePlanHandler(this);
		mapView = BaiduNaviManager.getInstance().createNMapView(this);
		//bind 起点，终点，模式
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// `EndX` fills the latitude field and `EndY` fills the longitude field.
		endLatE6 = bundle.getInt("EndX");
		endLonE6 = bundle.getInt("EndY");
		endName = bundle.getString("EndName");
		endDescription = bundle.getString("EndDescription");
		int naviMode = bundle.getInt("NaviMode");
		
		BNMapController.getInstance().setLevel(14);
		BNMapController.getInstance().setLayerMode(0);
		
		// When no valid location exists, the map is not recentred and the start stays at 0,0.
		GeoPoint geo = BNGeoLocateManager.getInstance().getLastValidLocation();
		
		if (geo != null) {
			BNMapController.getInstance().locateWithAnimation(geo.getLongitudeE6(), geo.getLatitudeE6());
			startLatE6 = geo.getLatitudeE6();
			startLonE6 = geo.getLongitudeE6();
		}
		
		navigateButton = (Button) findViewById(R.id.CRoutePlanActivity_real_btn);
		navigateButton.setOnClickListener(new TrackLocateClickListener(this));
		autoLocate = false;
		modeSpinner = (Spinner)findViewById(R.id.CRoutePlanActivity_Spinner_RoutePlan_Mode);
        modeAdapter = new ArrayAdapter<String>(this, R.layout.spinner, routePlanModes);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(this);
        // `naviMode` is a spinner position. A missing extra reads as 0, the first mode.
        modeSpinner.setSelection(naviMode,true);
        
        titleView = (TextView)findViewById(R.id.CRoutePlan_TV_Title);
        titleView.setText(endName+"   "+endDescription);
        
        ImageView back = (ImageView)findViewById(R.id.CRoutePlan_IV_Back);
        back.setOnClickListener(this);
        
		// `mapView` comes from the shared navigation manager. It is added here and removed again
		// on back or navigation start.
		ViewGroup vg = (ViewGroup)findViewById(R.id.CRoutePlanActivity_mapview);
		vg.addView(mapView);
		
		BNMapController.getInstance().onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cancels the pending 1054 message and replans with the chosen mode. For example, position 3
	 * plans with `calcModeValues[3]`, which is 4.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view;
        
        messageHandler.removeMessages(1054);
        
        planRoute(2, calcModeValues[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
