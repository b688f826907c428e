/*
 * Runs NetworkThread's work on its looper. Message 1003 polls every 500 ms until LocationThread
 * has set initState to 1, then starts two self-repeating loops: 1010 drains received packets every
 * second, and 1021 sends a heartbeat every timerHeartBeat ms. Message 1004 ends the loop. Message
 * 1074 posts an AlertRecord to the log server as a Gson-encoded CLog in the Data parameter.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.message.AlertRecord;
import com.example.net_entity_gson.CLog;
import com.example.util.AppGlobals;
import com.example.util.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

class NetworkHandler extends Handler {
   NetworkThread owner;

   public NetworkHandler(NetworkThread outer, Looper loop) {
      super(loop);
      this.owner = outer;
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 1003:
         if(AppGlobals.initState == 1) {
            System.out.println("启动网络线程");
            // Each loop reposts itself after it runs, so sending each message once keeps it going
            // until the looper quits.
            this.owner.handler.sendEmptyMessage(1010);
            this.owner.handler.sendEmptyMessage(1021);
         } else {
            this.owner.handler.sendEmptyMessageDelayed(1003, 500L);
         }
         break;
      case 1004:
         this.owner.looper.quit();
         break;
      case 1010:
         this.owner.dispatchPacket();
         this.owner.handler.sendEmptyMessageDelayed(1010, 1000L);
         break;
      case 1021:
         this.owner.sendHeartbeat();
         this.owner.handler.sendEmptyMessageDelayed(1021, AppGlobals.timerHeartBeat);
         break;
      case 1074:
         final AlertRecord log = (AlertRecord)msg.obj;

         HttpHelper helper2 = new HttpHelper();
         CLog l = new CLog();
         l.IMSI = AppGlobals.imsi;
         l.Message = log.content;
         l.MsgType = log.type;
         l.MSISDN = AppGlobals.msisdn;
         l.PlateNO = AppGlobals.plateNo;
         l.RecID = log.userId;
         // The time is sent as epoch milliseconds.
         l.TimeStamp = log.time.getTime();
         helper2.addParam("Data", (new Gson()).toJson(l));

         // The HTTP post runs on this thread, so the packet and heartbeat messages queued behind
         // it wait until it ends. Any failure, including a reply that does not parse, is only
         // printed.
         try {
            String result2 = helper2.post("http://log.navi.example/ErrorSrv/ChangeData/AddLog");
            JSONObject jo = new JSONObject(result2);
            int State = Integer.valueOf(jo.getString("State"));
            switch(State) {
               default:
                  break;
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }
}
