/*
 * Shows the version screen and hands its back icon to VersionCloseListener and its link button to
 * VersionDownloadListener, each given this activity.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

//版本对话框
public class CVersionActivity extends Activity 
{
	private ImageView backButton;
	private Button linkButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		initViews();
	}

	private void initViews() 
	{
		// Runs after setContentView in onCreate, since the lookups need the inflated layout.
		backButton = (ImageView)findViewById(R.id.Version_back);
		linkButton = (Button)findViewById(R.id.version_link); 
		backButton.setOnClickListener(new VersionCloseListener(this));
		linkButton.setOnClickListener(new VersionDownloadListener(this));
	}

}
