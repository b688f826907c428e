/*
 * Handler for CShortNewsActivity that appends the NewsItem of each message with what 1017 to
 * newsAdapter; other messages, and those arriving while no adapter exists, are dropped.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.example.message.NewsItem;

@SuppressLint("HandlerLeak")
class NewsMessageHandler extends Handler { // 推送消息处理函数
	final CShortNewsActivity activity;

	NewsMessageHandler(CShortNewsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1017 && activity.newsAdapter != null) {
			NewsItem ps = (NewsItem) msg.obj;
			activity.newsAdapter.addItem(ps);
		}
	}
}
