/*
 * Runs a background looper thread that registers the phone, follows GPS fixes and sends the device
 * status over UDP. The constructor starts the thread and blocks until the thread's looper exists,
 * then binds a LocationHandler to it. Messages sent to that handler run login, startGps, stopGps
 * and reportStatus on this thread. The latest fix is kept in lastFix and copied into AppGlobals
 * latitude and longitude, which reportStatus reads back.
 */
package com.example.assistant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.example.message2.AuthRequest;
import com.example.message2.DeviceStatus;
import com.example.net.UdpSender;
import com.example.util.AppGlobals;

import java.io.IOException;

// 定位线程：登录（注册包 0x00C8），读取GPS位置，定时上报设备状态（0x00CA）
public class LocationThread implements Runnable, LocationListener
{
    Looper looper;
    Handler handler;
    private final Object lock = new Object();
    
    private UdpSender netSender;
    private PackageManager packageManager;
    private LocationManager locationManager;
    private Context context;
    
    // 最近一次GPS定位，没有时为 null
    private Location lastFix;
    
    public Handler getHandler()
    {
        return handler;
    }
    
    public LocationThread(Handler ui, UdpSender sender, PackageManager pm, LocationManager lm, Context appContext)
    {
        netSender = sender;
        packageManager = pm;
        locationManager = lm;
        context = appContext;
        
        Thread t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        // Waiting on lock until run has set looper makes sure the handler is built on a looper
        // that exists. An interrupted wait just loops back and waits again.
        synchronized (lock)
        {
            while (looper == null)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        // handler is assigned only after the wait, so getHandler returns null for any caller that
        // reaches it before the constructor has finished.
        handler = new LocationHandler(this, looper);
    }
    
    public void run()
    {
        synchronized (lock)
        {
            // prepare and the looper assignment happen inside the lock, so the waiting constructor
            // finds looper set as soon as it is notified.
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        
        // Blocks here handling messages until message 1004 quits the looper; the line after it
        // runs only then.
        Looper.loop();
        
        System.out.println("结束定位线程");
    }
    
    // 登录：以IMSI注册本机，服务器以 0x00C9 返回 deviceId（NetworkThread）。会话由此开始，其余线程随即启动
    final void login()
    {
        sendRegister();
        // initState becomes 1 even when sendRegister returned early or its send failed.
        // NetworkHandler waits for this value before it starts its loops.
        AppGlobals.initState = 1;
    }
    
    private void sendRegister()
    {
        // With no IMSI, no register packet goes out.
        if (AppGlobals.imsi == null)
        {
            return;
        }
        AuthRequest auth = new AuthRequest();
        auth.account = AppGlobals.imsi;
        try
        {
            netSender.sendRegister(auth);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    final void startGps()
    {
        if (locationManager == null)
        {
            return;
        }
        try
        {
            // The last known fix gives a position before the first update arrives. Updates are
            // requested no more often than timerLocReport, with no minimum distance, and are
            // delivered on this thread's looper.
            lastFix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, AppGlobals.timerLocReport, 0, this, looper);
        }
        catch (RuntimeException ex) // 没有定位权限或没有GPS
        {
            ex.printStackTrace();
        }
        // This runs even after the exception, so a fix read before the failure still reaches
        // AppGlobals.
        savePosition();
    }
    
    final void stopGps()
    {
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
    }
    
    public void onLocationChanged(Location location)
    {
        lastFix = location;
        savePosition();
    }
    
    private void savePosition()
    {
        if (lastFix != null)
        {
            AppGlobals.latitude = lastFix.getLatitude();
            AppGlobals.longitude = lastFix.getLongitude();
        }
    }
    
    // 上报设备状态；尚未取得 deviceId 时先重发注册
    final void reportStatus()
    {
        // A deviceId of 0 means no register ack has been received yet. The status packet is still
        // sent, carrying deviceId 0.
        if (AppGlobals.deviceId == 0)
        {
            sendRegister();
        }
        DeviceStatus ds = new DeviceStatus();
        ds.deviceId = AppGlobals.deviceId;
        String name = AppGlobals.userName == null ? "" : AppGlobals.userName;
        // A 70-char name keeps its first 66 chars, which at 2 bytes each fill the 132-byte field.
        // A null userName is sent as an empty string.
        ds.name = name.length() > 66 ? name.substring(0, 66) : name; // 名字占132字节
        ds.status = lastFix != null ? 1 : 0; // 1 = 已定位
        // The doubles held in AppGlobals are narrowed to float for the packet.
        ds.latitude = (float) AppGlobals.latitude;
        ds.longitude = (float) AppGlobals.longitude;
        // The accuracy is truncated toward zero to a short; for example, 12.7 becomes 12.
        ds.accuracy = lastFix != null ? (short) lastFix.getAccuracy() : 0;
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The battery capacity is a percentage. Any negative reading becomes 0.
        ds.battery = battery != null ? (short) Math.max(0, battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)) : 0;
        ds.gpsFlag = (short) (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) ? 1 : 0); // 1 = 有GPS
        try
        {
            netSender.sendDeviceStatus(ds);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
