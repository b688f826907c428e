/*
 * Shows the stored navigation history as a list, with a placeholder view when it is empty and a
 * back icon that closes the screen. onCreate builds the views once. onResume re-reads every record
 * from NavigateHistoryDao and installs a fresh NavigateHistoryAdapter, so records added while the
 * screen was hidden (for example when a navigation starts) appear on return. Item taps are handled
 * by HistoryItemClickListener, which is given this activity.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.NavigateHistoryAdapter;
import com.example.call.NavigateHistoryDao;
import com.example.entity.Record;

import java.util.ArrayList;

public class CNavigateHistoryActivity extends Activity implements
		View.OnClickListener {

	private ListView historyList;
	/**
	 * Starts empty and is replaced by the result of NavigateHistoryDao.queryAll on each resume, so
	 * the list shows nothing until the first onResume.
	 */
	ArrayList<Record> historyItems = new ArrayList<Record>();

	/*********************************** 私有方法 *********************************/
	/**
	 * 初始化view组件
	 */
	private void initViews() {
		historyList = (ListView) findViewById(R.id.CNavigateHistoryActivity_LV_NavigateHistory);
		ImageView imageButton = (ImageView) findViewById(R.id.CNavigateHistoryActivity_IV_Back);
		imageButton.setOnClickListener(this);
		// 设置列表为空时显示信息
		LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_listview_empty_view, null);
		TextView textView = (TextView) emptyView
				.findViewById(R.id.tex_EmptyView);
		textView.setText("暂无导航历史");
		((ViewGroup) historyList.getParent()).addView(emptyView);
		historyList.setEmptyView(emptyView);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		historyList.setOnItemClickListener(new HistoryItemClickListener(this));

	}

	/*********************************** Activity事件 *********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cnavigate_history);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CNavigateHistoryActivity_IV_Back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		// 更新历史纪录
		historyItems = NavigateHistoryDao.queryAll();
		// A new adapter is built on every resume rather than updating the old one, so the list
		// always matches the latest query.
		historyList.setAdapter(new NavigateHistoryAdapter(historyItems, this));
		super.onResume();
	}

}
