/*
 * POI search screen with a map, keyword history and location marker. `onResume` builds a fresh map
 * view and overlay, registers the search observer, loads history suggestions, draws the location
 * marker, and posts message 1057 to `LocationRefreshHandler`. `onPause` undoes this: it removes
 * 1057, clears `currentPoint` and the overlay, pauses the map, and detaches the view. The search
 * button stores the keyword in `SharedPreferences` and runs a name search. Result code 1 on
 * request 0 forwards the returned extras to `CRoutePlanActivity`. On resume, an unfinished
 * navigation triggers a spoken prompt and a non-cancelable resume dialog stored in
 * `CMainActivity.navDialog`.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapItemizedOverlay;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;

import com.example.call.NavigateHistoryDao;
import com.example.entity.Record;
import com.example.util.AppConfig;
import com.example.util.DialogUtil;
import com.example.util.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的POI检索
 *
 */
public class CSearchPoiActivity extends Activity implements View.OnClickListener {

	
	AutoCompleteTextView keywordInput;
	ArrayAdapter<String> suggestAdapter;
	private ImageView searchButton;
	private ImageView historyButton;
	private ImageView backButton;
	
	private GeoPoint currentPoint;
	private MapGLSurfaceView mapView;
	private ItemizedOverlay<OverlayItem> poiOverlay;
	
	/**
	 * Static search type passed to both the name search and the nearby search.
	 */
	public static int searchType = 1;
	private BNPoiSearcher poiSearcher;
	List<SearchPoi> poiResults;
	private OverlayItem myLocationItem;
	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	
	LocationRefreshHandler locationRefreshHandler;
	
	/**
	 * Dialog built from the application context. `onResume` sets its window type to a system alert
	 * before showing it.
	 */
	private AlertDialog createResumeDialog(final Record record) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
    	builder.setTitle("导航提示");
    	builder.setMessage("您上次导航未完成，是否继续上次导航，目的地："+record.title);
    	builder.setPositiveButton("确定",new RouteNavigateClickListener(this,record));
    	builder.setNegativeButton("取消", new CancelResumeDialogListener(this));
    	return builder.create();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.KeySearch_Imgeview:
			// The keyword is saved to history before the search starts.
			saveHistory("history",keywordInput);
			searchByName(keywordInput.getText().toString());
			break;
		case R.id.CNavigatorActivity_IV_NavigateHistory:
			startActivity(new Intent(this,CNavigateHistoryActivity.class));
			break;
		case R.id.CSearch_poi_IV_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws only when the device position differs from `currentPoint`. `onPause` nulls
	 * `currentPoint`, so the first call after a resume always redraws.
	 */
	final void showMyLocation() {
		GeoPoint geo = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (geo != null && geo.isValid()) {
			if (currentPoint == null || currentPoint.getLongitudeE6() != geo.getLongitudeE6() || currentPoint.getLatitudeE6() != geo.getLatitudeE6()) {
				currentPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
				// `removeAll` also clears any earlier marker, so only one location marker remains.
				BNMapItemizedOverlay.getInstance().removeAll();
				// The marker position is converted to map coordinates by `convertToMC` before it
				// is drawn.
				myLocationItem = new OverlayItem(
						convertToMC(currentPoint), "我的位置", "起点");
				if (myLocationItem != null) {
					myLocationItem.setMarker(getResources().getDrawable(R.drawable.user_location));
					BNMapItemizedOverlay.getInstance().addItem(myLocationItem);
					BNMapItemizedOverlay.getInstance().setOnTapListener(
							new MapTapListener(CSearchPoiActivity.this));
					BNMapItemizedOverlay.getInstance().show();
					BNMapViewFactory.getInstance().getMainMapView().refresh(BNMapItemizedOverlay.getInstance());
					LocationInfo.update();
				}
			}
		} else {
			Log.w("LayerDemo", "Geo is not valid");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_poi);
		keywordInput = (AutoCompleteTextView) findViewById(R.id.KeySearch_autoTv);
		historyButton = (ImageView) findViewById(R.id.CNavigatorActivity_IV_NavigateHistory);
		searchButton = (ImageView) findViewById(R.id.KeySearch_Imgeview);
		backButton = (ImageView) findViewById(R.id.CSearch_poi_IV_back);
		historyButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		keywordInput.addTextChangedListener(textWatcher);
		poiSearcher = BNPoiSearcher.getInstance();
		locationRefreshHandler = new LocationRefreshHandler(this);
	}
	
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	private BNPoiSearcherObserver searchObserver = new PoiSearchObserver(this);
	ArrayList<String> suggestions = new ArrayList<String>();

	/**
	 * 根据关键字搜索poi
	 */
	final void searchNearby(String key) {
		// Centres the circle on `currentPoint` and requests at most 15 results.
		SearchCircle circle = new SearchCircle(currentPoint, 100000);
		poiSearcher.asynSpaceSearchByKey(key, circle, 15, searchType);
	}
	
	/**
	 * History is one comma-joined string, newest first. Up to 5 entries that contain the current
	 * input are copied into `suggestions`.
	 */
	void loadSuggestions(String name) {
		
		SharedPreferences settings = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String searchHistory = settings.getString("history", "");

		String[] historyEntries = searchHistory.split(",");

		String searchValue = keywordInput.getText().toString();

		suggestions.clear();

		final int max = 5;

		// `j` counts matches only, because a miss undoes its increment. For example, entries
		// "a","b","ab" with input "a" give "a","ab".
		for (int i = 0, j = 0; i < historyEntries.length && j < max; i++, j++) {

			if (historyEntries[i].contains(searchValue)) {
				suggestions.add(historyEntries[i]);
			}else{
				j--;
			}
		}
	}
	
	/**
	 * Prepends the text plus a comma. For example, stored "park," with input "mall" becomes
	 * "mall,park,". Nothing is written if that text plus comma already appears anywhere in the
	 * stored string.
	 */
	private void saveHistory(String name,AutoCompleteTextView input) {
		String text = input.getText().toString();
		SharedPreferences settings = getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String searchHistory = settings.getString(name, "");
		
		if(!searchHistory.contains(text+",")){
			StringBuilder builder = new StringBuilder(searchHistory);
			builder.insert(0,text+",");
			settings.edit().putString("history", builder.toString()).commit();
		}		
		
	}
	
	private void loadHistory(){
		loadSuggestions("history");
	}
	
	/**
	 * Places the compass 30dp in from the right edge and 100dp from the top, using the current
	 * screen width.
	 */
	private void resetCompass() {
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int screenWidth = metrics.widthPixels;
    	BNMapController.getInstance().resetCompassPosition(
    			screenWidth - ScreenUtil.dip2px(this, 30),
    			ScreenUtil.dip2px(this, 100),	
    			-1);
    }
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch (requestCode) {
		 case 0:
			 // On result code 1, removes this screen's location marker, then opens route planning
			 // with the returned extras.
			 if (resultCode == 1) {
				 //关闭当前图层
				if (myLocationItem != null) {
	        		BNMapItemizedOverlay.getInstance().removeItem(myLocationItem);
	    			BNMapViewFactory.getInstance().getMainMapView().refresh(BNMapItemizedOverlay.getInstance());
	        	}
				
				Intent intent = new Intent();
				intent.putExtras(data.getExtras());
				intent.setClass(this, CRoutePlanActivity.class);
				startActivity(intent);
			}
			 break;
		 }
	}
	 
	 @Override
	public void onBackPressed() {
			super.onBackPressed();
		}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen width may change with the configuration, so the compass position is recomputed.
		this.resetCompass();
	}

	/**
	 * Cancels any running query before a new name search limited to `LocationInfo.currentDistrict`
	 * with up to 25 results.
	 */
	private void searchByName(String key) {
		if (key != null && !key.equals("")) {
			//精确搜索
			DialogUtil.showProgress(this,"正在搜索.......");
			poiSearcher.cancelQuery();
			poiSearcher.asynNameSearchByKey(key, LocationInfo.currentDistrict, 25, searchType);
		}else {
			DialogUtil.showToast(this,"搜索关键字不能为空",Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BNMapItemizedOverlay.getInstance().removeAll();
		// Deletes all observers from the searcher. `onResume` adds `searchObserver` again on each
		// return.
		poiSearcher.deleteAllObserver();
		ViewGroup vg = (ViewGroup)findViewById(R.id.map_content);
		vg.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes pending 1057 messages so location refresh does not run while paused.
		locationRefreshHandler.removeMessages(1057);

		currentPoint = null;
		BNMapItemizedOverlay.getInstance().removeAll();
		BNMapViewFactory.getInstance().getMainMapView().refresh(BNMapItemizedOverlay.getInstance());
    	BNMapController.getInstance().onPause();
    	ViewGroup vg = (ViewGroup)findViewById(R.id.map_content);
		vg.removeAllViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A new map view is created on each resume because `onPause` removed the previous one from
		// `map_content`.
		mapView = BaiduNaviManager.getInstance().createNMapView(this);
		ViewGroup vg = (ViewGroup)findViewById(R.id.map_content);
		vg.addView(mapView);
		BNMapController.getInstance().setDrawHouse(true);
        BNMapController.getInstance().setLevel(14);
        BNMapController.getInstance().setLayerMode(0);
        resetCompass();
        poiOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_mark_smill_poi), mapView);
		mapView.addOverlay(poiOverlay);
		poiSearcher.addObserver(searchObserver);
		loadHistory();
		GeoPoint geo = BNGeoLocateManager.getInstance().getLastValidLocation();
		
		if (geo != null && geo.isValid()) {
			BNMapController.getInstance().locateWithAnimation(geo.getLongitudeE6(), geo.getLatitudeE6());
		}
		showMyLocation();
		
		Message msg = new Message();
		msg.what = 1057;
		locationRefreshHandler.sendMessage(msg);
		
		BNMapController.getInstance().onResume();
		// When navigation is unfinished, closes any dialog already held in
		// `CMainActivity.navDialog`, marks the state as resume, and fetches the latest history
		// record. It then speaks the prompt and shows a dialog that cannot be dismissed by touch
		// or back.
		if(!DialogUtil.isNaviFinished(this)){
    		if(CMainActivity.navDialog != null && CMainActivity.navDialog.isShowing()){
	    		CMainActivity.navDialog.dismiss();
	    	}		
			//如果导航未完成且未显示
			CMainActivity.naviState = AppConfig.naviStateResume;
			Record record = NavigateHistoryDao.queryLatest();
			BNTTSPlayer.playTTSText("您上次导航未完成，是否继续上次导航,目的地："+record.title, 1);
			//设置对话框 
			CMainActivity.navDialog = createResumeDialog(record);
			CMainActivity.navDialog.setCanceledOnTouchOutside(false);
	        
	        CMainActivity.navDialog.setCancelable(false);
	        CMainActivity.navDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			CMainActivity.navDialog.show();
		}
		
	}

	/**
	 * Passes longitude then latitude to `LLE62MC` and builds a point from the returned `MCx` and
	 * `MCy` values.
	 */
	public GeoPoint convertToMC(GeoPoint geoPoint) {
		Bundle b = CoordinateTransformUtil
				.LLE62MC(geoPoint.getLongitudeE6(),
						geoPoint.getLatitudeE6());
		int x = b.getInt("MCx");
		int y = b.getInt("MCy");
		GeoPoint mcPoint = new GeoPoint(x, y);
		return mcPoint;
	}
	
	
}
