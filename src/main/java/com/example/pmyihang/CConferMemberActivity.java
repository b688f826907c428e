/*
 * Shows the members of one talkback group held in AppGlobals.conferGroups. onCreate sets the
 * layout and then calls initView, which looks up the views, wires the back button, and fills the
 * member list, the group ID label and the group name from the group at the position given in the
 * launching intent. A click on the back button reaches onClick, which ends the activity.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.ConferMemberAdapter;
import com.example.util.AppGlobals;

/**
 * 对讲组成员类，该类主要是显示对讲组成员的信息
 */
public class CConferMemberActivity extends Activity implements View.OnClickListener{
	private ListView memberList;
	private TextView conferGroupName;
	private TextView conferIdText;
	private void initView(){
		Log.i("MyTestLog", "CConferMemberActivity---InitView()");
		memberList=(ListView) findViewById(R.id.CConferMemberActivity_LV_ConferMember);
		conferGroupName=(TextView) findViewById(R.id.CConferMemberActivitty_TV_ConferGroup);
		conferIdText=(TextView) findViewById(R.id.CConferMember_TV_ConferID);
		((ImageView)findViewById(R.id.CConferMemberActivity_TV_Back)).setOnClickListener(this);
		
		// "Index" is a position in AppGlobals.conferGroups. When it is missing (-1), the list and
		// both labels stay empty.
		int index=getIntent().getIntExtra("Index", -1);
		Log.i("myLog", "onNewIntent>>>>>>" +index);
    	if(index!=-1)
    	{
    		// The same group entry is read three times. Any index other than -1 must lie within
    		// AppGlobals.conferGroups, because only -1 is checked.
    		long conferID=AppGlobals.conferGroups.get(index).ConferID;
    		memberList.setAdapter(new ConferMemberAdapter(AppGlobals.conferGroups.get(index).Member, this));
    		conferIdText.setText("对讲组ID："+conferID);
    		conferGroupName.setText(AppGlobals.conferGroups.get(index).ConferName);
    	}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		case R.id.CConferMemberActivity_TV_Back:
			finish();
			break;
		
		}
		
	}
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		long conferID=getIntent().getLongExtra("ConferID", -1);
		Log.i("myLog", "onNewIntent>>>>>>" +conferID);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initView, because initView's findViewById calls search
		// this layout and would find nothing without it.
		setContentView(R.layout.activity_cconfer_member);
		initView();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cconfer_member, menu);
		return true;
	}

}
