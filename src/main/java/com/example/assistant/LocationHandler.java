/*
 * Runs LocationThread's work on that thread's looper. Message 1003 logs in, starts GPS and
 * schedules the first report. Message 1004 stops GPS and ends the loop. Message 1020 reports
 * status and schedules the next report AppGlobals.timerLocReport milliseconds later.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.util.AppGlobals;

class LocationHandler extends Handler
{
    LocationThread owner;
    
    public LocationHandler(LocationThread outer, Looper loop)
    {
        super(loop);
        owner = outer;
    }
    
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1003:
                System.out.println("启动定位线程");
                owner.login();
                owner.startGps();
                owner.handler.sendEmptyMessageDelayed(1020, AppGlobals.timerLocReport);
                break;
            case 1004:
                owner.stopGps();
                owner.looper.quit();
                break;
            case 1020: // 上报位置；NetworkThread 在注册返回后也会立即发送
                owner.reportStatus();
                // Clearing the queued 1020s before reposting keeps only one report pending, even
                // after NetworkThread posts an extra one.
                owner.handler.removeMessages(1020);
                owner.handler.sendEmptyMessageDelayed(1020, AppGlobals.timerLocReport);
                break;
        }
    }
}
