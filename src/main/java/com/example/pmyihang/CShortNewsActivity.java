/*
 * Shows short messages from TextMsgDao, filtered by the text in the search box, and opens the
 * tapped one in CSMContentActivity. The list is rebuilt with a new ShortNewsAdapter on resume, on
 * a search tap, and when request 0 returns result 1. Each rebuild uses the current box text. While
 * the screen is in the foreground, a NewsMessageHandler is registered with
 * CMainActivity.newsThread through message 1018, and onPause withdraws it. The stop icon calls the
 * TTS player with empty text.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.adapter.ShortNewsAdapter;
import com.example.call.TextMsgDao;
import com.example.message.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CShortNewsActivity extends Activity implements
		View.OnClickListener , AdapterView.OnItemClickListener {

	private EditText searchEditText;//搜索内容输入框
	private ImageView searchButton;//搜索按钮
	private ImageView stopButton;//停止播放按钮
	private ImageView backButton;
	private ListView newsListView;
	/**
	 * Replaced on every reload; onItemClick indexes it by row position, so it must be the same
	 * list the adapter was built from.
	 */
	private ArrayList<NewsItem> newsList;
	ShortNewsAdapter newsAdapter;
	/**
	 * Replaced in each onResume.
	 */
	private NewsMessageHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_news);
		initUI();
		
	}
	//UI组件初始化
	private void initUI() 
	{
		searchEditText = (EditText) findViewById(R.id.ShortNews_EditText);
		searchButton = (ImageView) findViewById(R.id.ShortNews_Imgeview);
		stopButton = (ImageView) findViewById(R.id.ShortNews_stop_broadcast);
		backButton = (ImageView) findViewById(R.id.ShortNews_back);
		newsListView = (ListView) findViewById(R.id.ShortNews_lv);
		stopButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		newsListView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		//数据为空时的UI显示。
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout emptyLayout = (LinearLayout)inflater.inflate(R.layout.layout_listview_empty_view, null);
		((TextView)emptyLayout.findViewById(R.id.tex_EmptyView)).setText("暂无简讯记录");
		((ViewGroup)newsListView.getParent()).addView(emptyLayout);
		newsListView.setEmptyView(emptyLayout);
		emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without inflating any menu.
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode)
		{
            //调用简讯内容活动返回的结果
			case 0:  
				// DeleteConfirmListener sets 1 after a successful delete; any other code leaves
				// the list as it is.
				if(1 == resultCode)
				{
					//删除成功之后，重新更新列表
					String keyString = searchEditText.getText().toString();
					newsList = TextMsgDao.search(keyString);
					newsAdapter = new ShortNewsAdapter(CShortNewsActivity.this, newsList);
					newsListView.setAdapter(newsAdapter);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void onResume()
	{
		// Each resume registers a new handler with the SMS service through message 1018. onPause
		// sends 1018 with a null obj to clear it, so the two must stay paired.
		// CMainActivity.newsThread must already exist here.
		handler = new NewsMessageHandler(this);
		Message msg = new Message();
		msg.what = 1018;
		msg.obj = handler;
		CMainActivity.newsThread.getHandler().sendMessage(msg);
        //关闭Notifaction栏的提示
		NotificationManager noMana = (NotificationManager)getSystemService(this.NOTIFICATION_SERVICE);  
        // The notification with id 0 is cancelled on every resume.
        noMana.cancel(0);
		String keyString = searchEditText.getText().toString();
		// Rebuilt on every resume with whatever text is still in the search box, so returning to
		// the screen keeps the last filter.
		newsList = TextMsgDao.search(keyString);
		newsAdapter = new ShortNewsAdapter(CShortNewsActivity.this, newsList);
		newsListView.setAdapter(newsAdapter);
		super.onResume();
	}
	@Override
	public void onPause()
	{
		Message msg = new Message();
		msg.what = 1018;
		msg.obj = null;
		CMainActivity.newsThread.getHandler().sendMessage(msg);
		super.onPause();
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.ShortNews_stop_broadcast:
				// The same empty-text call with 1 is what DeleteConfirmListener uses when the
				// playing message is deleted.
				BNTTSPlayer.playTTSText("", 1);
				break;
			case R.id.ShortNews_Imgeview:
				String keyString = searchEditText.getText().toString();
				// The box text is passed as typed, without trimming.
				newsList = TextMsgDao.search(keyString);
				newsAdapter = new ShortNewsAdapter(CShortNewsActivity.this, newsList);
				newsListView.setAdapter(newsAdapter);
				break;
			case R.id.ShortNews_back:
				onBackPressed();
				break;
		}
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		Intent smIntent = new Intent();
		Bundle bundle = new Bundle();
		// The row position indexes newsList directly.
		bundle.putInt("SMID", newsList.get(position).id);
		bundle.putInt("IsShow", newsList.get(position).isShow);
		bundle.putString("HeadLine", newsList.get(position).headLine);
		bundle.putString("Sender", newsList.get(position).sender);
		bundle.putString("Text",newsList.get(position).text);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// timeStamp is treated as seconds and multiplied by 1000 for Date; for example, 1000000000
		// becomes 1000000000000 ms, then is formatted in the device's time zone.
		bundle.putString("TimeStamp", dateFormat.format(new Date(Long.valueOf(newsList.get(position).timeStamp)*1000 )));
		smIntent.putExtras(bundle);
		smIntent.setClass(this, CSMContentActivity.class);
		// Request code 0 is the one onActivityResult checks before reloading after a deletion.
		startActivityForResult(smIntent, 0);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
		return super.onMenuOpened(featureId, menu);
	}
	
}
