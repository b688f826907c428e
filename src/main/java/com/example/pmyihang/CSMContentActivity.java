/*
 * Shows one text message passed in the extras, marks it as read, and lets the user delete it or
 * toggle speech playback. The static fields `playingState` and `playingId` outlive each activity
 * instance. If the message being spoken is reopened, `bindContent` restores the stop icon and
 * re-posts the delayed 1046 message to `TtsStateHandler`. `resultCode` becomes 1 when the message
 * was unread, and back navigation returns it to the caller.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

import com.example.call.TextMsgDao;
import com.example.util.ActivityUtil;

public class CSMContentActivity extends Activity implements View.OnClickListener {

	private TextView headTitle;
	private TextView senderView;
	private TextView timeView;
	private TextView contentView;
	ImageView playButton;
	private ImageView deleteButton;
	int resultCode = 0;
	
	/**
	 * 1 while some message is being spoken, 0 when idle. It is shared across instances.
	 */
	public static int playingState = 0;
	/**
	 * Id of the message being spoken, or -1 when idle.
	 */
	public static int playingId = -1;
	
	/**
	 * Must run after `messageHandler` exists, since it may post to it. `onCreate` creates the
	 * handler first.
	 */
	private void bindContent() {
		Bundle bundle = getIntent().getExtras();
		smId = bundle.getInt("SMID");
		Integer isShow = bundle.getInt("IsShow");
		String headline = bundle.getString("HeadLine");
		String sender = bundle.getString("Sender");
		String text = bundle.getString("Text");
		String timestamp = bundle.getString("TimeStamp");
		headTitle = (TextView) findViewById(R.id.tex_msg_Head_Fragment_Buddy);
		senderView = (TextView) findViewById(R.id.SMContentActivity_Sender);
		timeView = (TextView) findViewById(R.id.SMContentActivity_TimeStamp);
		contentView = (TextView) findViewById(R.id.SMContentActivity_Text);
		playButton = (ImageView) findViewById(R.id.SMContentActivity_OK_button);
		deleteButton = (ImageView) findViewById(R.id.SMContentActivity_DELETE_button);
		//状态回原
		if(playingState == 1){
			if(playingId == smId){
				playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_ptt_stop));
				Message message = new Message();
				message.what = 1046;
				messageHandler.sendMessageDelayed(message, 1000);
			}
		}
		
		ImageView smContentBack = (ImageView)findViewById(R.id.CSMContentActivity_IV_Back);
		smContentBack.setOnClickListener(this);
		headTitle.setText(headline);
		senderView.setText(sender);
		contentView.setText(text);
		timeView.setText(timestamp);
		// A missing `IsShow` extra reads as 0, so it is treated as unread as well.
		if (isShow == 0) {
			TextMsgDao.updateShowFlag(1, smId);
			resultCode = 1;
		}
		playButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// Built once per binding and shown by the delete button.
		deleteDialog = createDeleteDialog();		
	}
	
	int smId;
	AlertDialog deleteDialog;
	
	private AlertDialog createDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CSMContentActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确定删除该简讯？");
		builder.setPositiveButton("确定", new DeleteConfirmListener(this));
		builder.setNegativeButton("取消", new DeleteCancelListener(this));
		return builder.create();
	}
	TtsStateHandler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smcontent);
		messageHandler = new TtsStateHandler(this);
		bindContent();
		ActivityUtil.prepareTts();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Returns 1 if this visit marked the message read, otherwise 0.
		this.setResult(resultCode);
		this.finish();
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CSMContentActivity_IV_Back:
            	setResult(resultCode);
        		finish();
                break;
            case R.id.SMContentActivity_DELETE_button:
            	deleteDialog.show();
                break;
            case R.id.SMContentActivity_OK_button:
            	// Stops playback when idle is false and either the state is not 1 or this message
            	// is the one playing. For example, state 1 with id 7 on message 7 stops. State 1
            	// with id 7 on message 9 starts message 9 instead.
            	if(playingState != 0 && (playingState != 1 || playingId == smId)){
                	playingState = 0;
                	playingId = -1;
                	BNTTSPlayer.playTTSText("",  1);
                	playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_ptt));
                }else{
                	//文字循环播放
                	playingState = 1;
                	playingId = smId;
        			// Speaks the headline and body joined by a semicolon, then schedules message
        			// 1046 one second later.
        			BNTTSPlayer.playTTSText(headTitle.getText().toString()+";"+contentView.getText().toString(),  1);
    				playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_ptt_stop));
    				Message message = new Message();
    				message.what = 1046;
    				messageHandler.sendMessageDelayed(message, 1000);
                }
                break;
            default:
                break;
        }
    }
}
