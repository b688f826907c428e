/*
 * Shows the intercom groups held in AppGlobals.conferGroups and saves the active one to
 * preferences. initViews installs a placeholder, fills the list through showConferGroups and wires
 * the back and refresh icons. Refresh sends message 1053 to talkbackThread with handler as its
 * object, and PttSettingHandler works on this activity. The updating flag is read and written only
 * inside synchronized blocks on lock.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.PttSettingAdapter;
import com.example.net_entity_gson.CConferGroup;
import com.example.util.AppGlobals;

/**
 * Lists intercom groups. Refreshing asks talkbackThread, and a tapped position drives
 * ActivateConferTask.
 */
public class CPTTSettingActivity extends Activity implements View.OnClickListener {
	private ListView confersList;
	private TextView emptyText;
	PttSettingAdapter confersAdapter;
	/**
	 * Created at the end of initViews; isUpdating and setUpdating synchronize on it, so they must
	 * not run before onCreate has finished, or the null monitor throws.
	 */
	private Object lock;// 作为同步锁
	private boolean updating;// 是否正在取更新
	/**
	 * Given to talkbackThread as the object of message 1053 when refresh is tapped.
	 */
	Handler handler = new PttSettingHandler(this);
	/*********************************** 私有方法 *********************************/
	/**
	 * 初始化View
	 */
	private void initViews() {
		confersList = (ListView) this
				.findViewById(R.id.CPTTSettingActivity_LV_ConferGroup);
		// 设置列表为空时显示信息
		LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_listview_empty_view, null);

		emptyText = (TextView) emptyView.findViewById(R.id.tex_EmptyView);
		emptyText.setText("正在获取对讲组列表...");
		((ViewGroup) confersList.getParent()).addView(emptyView);
		confersList.setEmptyView(emptyView);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 显示对讲组列表
		showConferGroups();
		// 注册列表点击事件
		confersList.setOnItemClickListener(new ConferMemberClickListener(this));

		// 注册返回按钮与刷新按钮的点击事件
		ImageView back = (ImageView) findViewById(R.id.CPTTSettingActivity_IV_Back);
		ImageView update = (ImageView) findViewById(R.id.CPTTSettingActivity_IV_Update);
		back.setOnClickListener(this);
		update.setOnClickListener(this);
		// 线程同步对象
		lock = new Object();
	}

	/*********************************** Activity事件 *********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpttsetting);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CPTTSettingActivity_IV_Back:// 点击返回按钮
			CPTTSettingActivity.this.finish();
			break;
		case R.id.CPTTSettingActivity_IV_Update:// 点击刷新按钮
			// 发消息向talkbackThread
			CMainActivity.talkbackThread.getHandler().sendMessage(CMainActivity.talkbackThread.getHandler().obtainMessage(1053, handler));
			break;
		}
	}

	/**
	 * 显示对讲组
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("CommitPrefEdits")
	final void showConferGroups() {
		// AppGlobals.conferGroups must be non-null. If no group matches activeConferId, the saved
		// preferences and conferName stay as they were.
		if (AppGlobals.conferGroups.size() >= 1) {// 至少1个对讲组
			// 找到激活的组，记录下来
			for (CConferGroup cg : AppGlobals.conferGroups) {
				// Each group whose ConferID matches is written to the ConderInfo preferences and
				// to conferName; if two groups share that ID, the later one in the list is the one
				// left saved.
				if (cg.ConferID == AppGlobals.activeConferId) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"ConderInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("ConferID", AppGlobals.activeConferId);
					editor.putString("ConferName", cg.ConferName);
					editor.commit();
					AppGlobals.conferName = cg.ConferName;
				}
			}

			Log.i("myLog", "》》》》》》》》》》" + "对话组长度：" + AppGlobals.conferGroups.size());
			// The adapter is given the AppGlobals list itself, with a GroupActivateCallback that
			// refers back to this activity.
			confersAdapter = new PttSettingAdapter(AppGlobals.conferGroups, this,
					new GroupActivateCallback(this));
			confersList.setAdapter(confersAdapter);
		} else
			emptyText.setText("对讲组列表为空");
	}

	/**
	 * 获取刷新状态
	 */
	final boolean isUpdating() {
		boolean isUpdating;
		// Read under the same lock as setUpdating, so a value written on another thread is seen
		// here.
		synchronized (lock) {
			isUpdating = updating;
		}
		return isUpdating;
	}

	/**
	 * 按列表位置启动激活对讲组的任务
	 * */
	void activateConferGroup(int position) {
		new ActivateConferTask(this, position).execute();
	}

	/**
	 * 设置刷新状态
	 */
	void setUpdating(final boolean updates) {
		synchronized (lock) {
			updating = updates;
		}
	}
}
