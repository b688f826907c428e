/*
 * Handles pjsua2 callbacks for one call. onCallMediaState connects each active or remotely held
 * audio stream with the shared playback media in both directions and stores the stream under the
 * caller number. onCallState works on a disconnect or a confirmation. On a disconnect it drops the
 * number from the pending set and the call map, and sends 1071 to the SIP manager's handler once
 * nothing is pending in talkState 8 or 1. On a confirmation it moves talkState from 8 to 1 and
 * notifies the main handler. Both callbacks read the caller number from the remote URI.
 */
package com.example.sip;

import android.util.Log;

import com.example.assistant.TalkbackThread;
import com.example.pmyihang.CMainActivity;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua_call_media_status;

/**
 * pjsip 通话
 */
public class SipCall extends Call 
{
    public SipCall(SipAccount acc, int call_id) 
    {
        super(acc, call_id);
    }

    /**
     * 通话结束，当前不做处理
     */
    public void removeCall(SipCall call) 
    {
    	
    }
   
    @Override
	public void onCallMediaState(OnCallMediaStateParam prm)
    {
		CallInfo ci;
    	try {
			ci = this.getInfo();
		} catch (Exception e1) {
			return;
		} 
    	String remoteuri = ci.getRemoteUri(); // 取 ":" 与 "@" 之间的号码
		Long callerId = Long.valueOf(remoteuri.substring(remoteuri.indexOf(":") + 1, 
				remoteuri.indexOf("@")));

    	CallMediaInfoVector cmiv = ci.getMedia();
    	// The index i is both the position in the media info vector and the media index passed to
    	// getMedia, so both must refer to the same stream.
    	for (int i = 0;i < cmiv.size();i++)
    	{
    		CallMediaInfo cmi_capture = cmiv.get(i);
        	if ( cmi_capture.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) 
        	{
        		if ( cmi_capture.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||  
        				cmi_capture.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD )	 
        		{
        			AudioMedia audioMedia = AudioMedia.typecastFromMedia( this.getMedia(i) ); 
        			try
        			{                          
						// Transmitting in both directions joins the call's audio with
						// playbackMedia. If this throws, the error is swallowed and the stream is
						// not recorded in audioMedias.
						TalkbackThread.sipManager.playbackMedia.startTransmit(audioMedia);
						audioMedia.startTransmit(TalkbackThread.sipManager.playbackMedia);
						TalkbackThread.sipManager.audioMedias.put(callerId, audioMedia); //通过呼叫者号码记录与之相关的媒体传输
					} 
        			catch (Exception e) {}
        		}      	
        	}
    	}
 
	}
    
    @Override
    public void onCallState(OnCallStateParam prm) //通话状态被更改 
    {
		try 
		{
	    	CallInfo ci = this.getInfo();
	    	Log.i("MyTestLog", "getId():" + ci.getId() + 
                    "  getStateText():" + ci.getStateText() +
                    "  getLastReason():" + ci.getLastReason() + 
                    "  getState():" + ci.getState().toString() + 
                    "  ci.getState().swigValue():" + ci.getState().swigValue() +
                    "  getLastStatusCode():"  );
	    	
	    	String remoteuri = ci.getRemoteUri(); // 取 ":" 与 "@" 之间的号码
			Long callerId = Long.valueOf(remoteuri.substring(remoteuri.indexOf(":") + 1, 
					remoteuri.indexOf("@")));
	
			// Events are handled only while some call is pending and talkState is not 9. Otherwise
			// the call goes to removeCall, which does nothing.
			if (TalkbackThread.sipManager.pendingCallIds.size() != 0 && 
					CMainActivity.talkbackThread.talkState != 9)
			{
		    	if (ci.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue()) 
		    	{
		    		removeCall(this);
		    		TalkbackThread.sipManager.pendingCallIds.remove(callerId);
		    		TalkbackThread.sipManager.calls.remove(callerId);
		    		
		    		// Example: in talkState 1 with 1001 and 1002 pending, a hang-up by 1001 leaves
		    		// one number pending and sends nothing. When 1002 then hangs up, the set is
		    		// empty and 1071 is sent.
		    		if ( CMainActivity.talkbackThread.talkState == 8 && TalkbackThread.sipManager.pendingCallIds.size() == 0 ) 
		    		{
		    			TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1071);
		    		}
		    		else if ( CMainActivity.talkbackThread.talkState == 1 && TalkbackThread.sipManager.pendingCallIds.size() == 0 ) 
		    		{
		    			TalkbackThread.sipManager.getMessageHandler().sendEmptyMessage(1071);
		    		}
		    	}
		    	else if ( ci.getState().swigValue() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue() ) 
		    	{
		    		// A confirmed call changes talkState only from 8, moving it to 1 and posting
		    		// 1041. In any other state it changes nothing.
		    		if ( CMainActivity.talkbackThread.talkState == 8 )
		    		{
		    			CMainActivity.talkbackThread.talkState = 1;
		    			CMainActivity.mainHandler.sendEmptyMessage(1041);
		    		}
		    	}
			}
			else 
			{
				removeCall(this);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
}
