package com.example.pmyihang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/**
 * Starts the app as a phone would: the replacement servers on loopback, a SIM (or none), a GPS
 * fix, then CMainActivity from the launcher intent. The app's timers run on Robolectric's clock,
 * which only moves while {@link #runUntil} idles the main looper; the worker threads and the
 * servers run for real meanwhile.
 */
public final class AppHarness {
    public static final String IMSI = "460001234567890";
    public static final String MSISDN = "13800138000";
    public static final double LATITUDE = 39.9087;
    public static final double LONGITUDE = 116.3975;

    public final Backend backend;
    public ActivityController<CMainActivity> controller;

    public AppHarness() throws Exception {
        backend = Backend.start(0, 0);
        backend.useAsHttpProxy();
        backend.serveSipAccounts();
        backend.state().timerHeartBeat = 1000;
        backend.state().timerLocReport = 2000;
        backend.state().timerNetCheck = 5000;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a phone supplies: the SIM (when imsi is not null), a connected network and a fix. */
    public AppHarness device(String imsi, String phoneNumber) {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.RECORD_AUDIO);
        Settings.System.putLong(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        shadowOf(tm).setLine1Number(phoneNumber);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        return this;
    }

    /** A registered user with one talk group, on a phone with its SIM. */
    public AppHarness registeredDevice() {
        backend.seedUser(IMSI, MSISDN, "张三", "车队一组");
        return device(IMSI, MSISDN);
    }

    /** Launches CMainActivity and runs until the splash gives way to the main screen. */
    public CMainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), CMainActivity.class.getName());
        controller = Robolectric.buildActivity(CMainActivity.class, launcher).setup();
        runUntil(() -> controller.get().findViewById(R.id.LinearLayout_Main_Navigate) != null, 20000);
        return controller.get();
    }

    /**
     * Moves the app's clock in 50 ms steps until the condition holds; false once maxMillis have
     * passed both on that clock and in real time (the workers and servers run in real time).
     */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        return run(condition, maxMillis, System.currentTimeMillis() + maxMillis);
    }

    /** Moves the app's clock by millis, in 50 ms steps. */
    public void runFor(long millis) {
        run(() -> false, millis, 0);
    }

    private boolean run(BooleanSupplier condition, long maxMillis, long realDeadline) {
        for (long t = 0; t <= maxMillis || System.currentTimeMillis() < realDeadline; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    public void stop() {
        backend.stop();
    }

    /** A connected mobile network of the given TelephonyManager.NETWORK_TYPE_* (Robolectric's has no type name). */
    public AppHarness mobileNetwork(int networkType) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, networkType, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(networkType);
        return this;
    }
}
