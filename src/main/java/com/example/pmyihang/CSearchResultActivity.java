/*
 * Lists the POI search results held by the navigation SDK's PoiSearchModel and returns the chosen
 * one to the caller. onCreate reads the list, wires the adapter and an empty-state view, and
 * creates resultIntent. Tapping an item fills resultIntent with the destination and leaves through
 * onBackPressed, which sets the result. Leaving by the back icon or the system back key without a
 * tap returns -1 with an empty intent.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.example.adapter.SearchResultAdapter;

import java.util.ArrayList;

//用于显示POI搜索结果活动
public class CSearchResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ImageView backButton;
	private ListView listView;
	//存放搜索的结果
	private ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();
    private SearchResultAdapter adapter;
	
	//定义了两种返回结果，一种是选择Poi结果，一种是没有选择Poi结果。
	private int resultCode = -1;
	private Intent resultIntent;
	
	@Override
	public void onBackPressed() 
	{
		//回传获取的Poi信息
		setResult(resultCode, resultIntent);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.CSearchResult_IV_Back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		listView = (ListView)findViewById(R.id.search_result_lv);
		backButton = (ImageView)findViewById(R.id.CSearchResult_IV_Back);
		backButton.setOnClickListener(this);
		// 读取搜索的POI信息
		PoiSearchModel poiModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		if(poiModel != null)
		{
			// If the model is missing, poiList stays the empty list created with the field, so the
			// adapter still receives a list.
			poiList = poiModel.getPoiList();
		}
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout emptyLayout = (LinearLayout)inflater.inflate(R.layout.layout_listview_empty_view, null);
		((TextView)emptyLayout.findViewById(R.id.tex_EmptyView)).setText("暂无搜索结果");
		((ViewGroup)listView.getParent()).addView(emptyLayout);
		// The empty view is added to the list's own parent so it can take the list's place;
		// setEmptyView then switches between the two as the adapter fills or empties.
		listView.setEmptyView(emptyLayout);
		emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new SearchResultAdapter(CSearchResultActivity.this,poiList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Created here so onBackPressed can pass it even when no item was chosen.
		resultIntent = new Intent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.csearch_result, menu);
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// resultCode moves from its initial -1 to 1 only here.
		resultCode = 1;
		Bundle bundle = new Bundle();
        //终点信息
		bundle.putInt("EndX", poiList.get(position).mGuidePoint.getLatitudeE6());
		// EndX holds the latitude and EndY the longitude, both as E6 integers; for example, 39.9
		// degrees is stored as 39900000.
		bundle.putInt("EndY", poiList.get(position).mGuidePoint.getLongitudeE6());
		bundle.putString("EndName", poiList.get(position).mName);
		bundle.putString("EndDescription", poiList.get(position).mAddress);
		// Results picked from this screen always carry NaviMode 0.
		bundle.putInt("NaviMode", 0);
        resultIntent.putExtras(bundle);
        //结束本活动
		onBackPressed();
	}
}
