/*
 * Lists the locally stored log records. onCreate sets the layout and then calls initView. initView
 * hooks up the back button, attaches an empty-state view with placeholder text, and fills the list
 * with the records SysLogDao.queryAll returns, through LogAdapter.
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

import com.example.adapter.LogAdapter;
import com.example.call.SysLogDao;

/**
 * 本地日志类
 */
public class CLogActivity extends Activity implements View.OnClickListener {	
	ListView logList;
	private TextView emptyText;
	private void initView(){
		((ImageView)findViewById(R.id.CLogActivity_IV_Back)).setOnClickListener(this);
		logList=(ListView) findViewById(R.id.CLogActivity_LV_Logs);
		LinearLayout emptyView=(LinearLayout) getLayoutInflater().inflate(R.layout.layout_listview_empty_view, null);
		emptyText=(TextView) emptyView.findViewById(R.id.tex_EmptyView);
		emptyText.setText("暂无日志记录");
		((ViewGroup)logList.getParent()).addView(emptyView);
		logList.setEmptyView(emptyView);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		
		logList.setAdapter(new LogAdapter(SysLogDao.queryAll(), this));
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.CLogActivity_IV_Back:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clog);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
