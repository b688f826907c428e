/*
 * Receives navigation-guidance callbacks for CNavigatorActivity. When guidance starts it closes
 * the SDK wait dialog and raises the music stream to its maximum; on a page jump it marks
 * navigation finished through DialogUtil and may close the activity. View mode, yawing, NMEA, GPS,
 * location and sensor callbacks have empty bodies.
 */
package com.example.pmyihang;

import android.media.AudioManager;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.example.util.DialogUtil;

class NavigatorListener implements IBNavigatorListener
{
    final CNavigatorActivity activity;
    
    /**
    * 构造函数
    */
   NavigatorListener(CNavigatorActivity activity){
	   this.activity = activity;
   }
   /**
    * 导航开始
    */
   @Override
   public void notifyStartNav()
   {
           /**
           * 取消等待对话框
           */
          BaiduNaviManager.getInstance().dismissWaitProgressDialog();
          
          // The volume is getStreamMaxVolume of STREAM_MUSIC, and FLAG_REMOVE_SOUND_AND_VIBRATE
          // keeps the change from playing a sound or vibrating.
          activity.audioManager.setStreamVolume(
                  AudioManager.STREAM_MUSIC,
                  activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                  AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
   }
   /**
    * 图块变化通知
    */
   @Override
   public void notifyViewModeChanged(int viewMode)
   {
   }

   @Override
   public void onPageJump(int jumpTiming, Object arg)
   {
          DialogUtil.setNaviFinished(activity, true);
          // Jump timings 1 and 2 both finish the activity; any other value leaves it open, though
          // setNaviFinished has already run.
          if (1 == jumpTiming)
          {
        	  activity.finish();
          }
          else if (2 == jumpTiming){
        	  activity.finish();
          }
   }
   @Override
   public void onYawingRequestStart()
   {
         
   }
   @Override
   public void onYawingRequestSuccess()
   {
          
   }
   @Override
   public void notifyNmeaData(String arg0) {

   }
   @Override
   public void notifyGPSStatusData(int arg0) {

   }
   @Override
   public void notifyLoacteData(LocData arg0) {

   }
   @Override
   public void notifySensorData(SensorData arg0) {
  
   }
}
