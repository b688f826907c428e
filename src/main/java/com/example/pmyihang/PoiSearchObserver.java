/*
 * Receives search events from the navigation SDK and routes them by topic: topic 2 (keyword
 * search) fills the keyword input's dropdown with POI names, while topic 1 (POI search) closes the
 * progress dialog, opens CSearchResultActivity and keeps the POI list on the activity. Message 258
 * marks success and 259 no result; other codes are ignored.
 */
package com.example.pmyihang;

import android.content.Intent;
import android.widget.ArrayAdapter;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.example.util.DialogUtil;

import java.util.Iterator;

class PoiSearchObserver implements BNPoiSearcherObserver {
	final CSearchPoiActivity activity;

	PoiSearchObserver(CSearchPoiActivity activity) {
		this.activity = activity;

	}

	@Override
	public void update(BNSubject subject, int topic, int msg, Object obj) {
		if (2 == topic) { // 关键字搜索数据
			switch (msg) {
				case 258: // 搜索成功
					PoiSearchModel poiModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
					if (poiModel != null) {
						Iterator<SearchPoi> pois = poiModel.getPoiList().iterator();
						while (pois.hasNext()) {
							SearchPoi poi = pois.next();
							activity.suggestions.add(poi.mName);
						}

						// Each keyword success builds a new adapter over suggestions, so the
						// dropdown shows the list as it stands now.
						activity.suggestAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, activity.suggestions);
						activity.keywordInput.setAdapter(activity.suggestAdapter);
						activity.keywordInput.showDropDown();
					}
					break;
				case 259: // 搜索无结果
					DialogUtil.dismissProgress();
					break;
				default:
					break;
			}
		} else if (1 == topic) { // POI搜索数据
			switch (msg) {
				case 258: // POI搜索成功
					DialogUtil.dismissProgress();
					Intent intent = new Intent(activity, CSearchResultActivity.class);
					activity.startActivityForResult(intent, 0);
					// This reads the same model the keyword branch reads and keeps the whole list
					// in poiResults.
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
					activity.poiResults = poiSearchModel.getPoiList();
					break;
				case 259: // 搜索无结果
					DialogUtil.dismissProgress();
					break;
				default:
					break;
			}
		}

	}
}
