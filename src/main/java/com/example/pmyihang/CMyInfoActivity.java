/*
 * Shows the signed-in user's profile from AppGlobals in a form, and finishes when the back image
 * is tapped.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.util.AppGlobals;

public class CMyInfoActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cmy_info);
		initViews();
	}
	/**
	 * Fills each field once from AppGlobals; plate number and MSISDN are disabled. Nothing reads
	 * the fields back, so edits to the others are not stored.
	 */
	private void initViews(){
		EditText plateNum  = (EditText)findViewById(R.id.MyInfoActivity_ET_PlateNO);
		EditText MSISDN = (EditText)findViewById(R.id.MyInfoActivity_ET_MSISDN);
		ImageView back = (ImageView)findViewById(R.id.CMyInfoActivity_TV_Back);
		EditText userName = (EditText)findViewById(R.id.MyInfoActivity_ET_UserName);
		EditText gender = (EditText)findViewById(R.id.MyInfoActivity_ET_Gender);
		EditText mobilePhone = (EditText)findViewById(R.id.MyInfoActivity_ET_Mobilephone);
		EditText assistantPhone = (EditText)findViewById(R.id.MyInfoActivity_AssistantPhone);
		
		
		plateNum.setEnabled(false);
		MSISDN.setEnabled(false);
		mobilePhone.setText(AppGlobals.mobilePhone);
		assistantPhone.setText(AppGlobals.i66Phone);
		userName.setText(AppGlobals.userName);
		
		// Gender 0 shows 男; any other value shows 女.
		if(AppGlobals.gender == 0){
			gender.setText("男");
		}else{
			gender.setText("女");
		}
		plateNum.setText(AppGlobals.plateNo);
		MSISDN.setText(AppGlobals.msisdn);
		back.setOnClickListener(this);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is empty.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; clicks from other views do nothing.
		switch(v.getId()){
		case R.id.CMyInfoActivity_TV_Back:
			finish();
			break;
			
		}
	}
	

}
