/*
 * setUp points both DAOs at new database helpers on the test application and resets the static
 * navigation state to IDLE with no dialog. It also grants fine location and simulates a GPS fix at
 * the harness's coordinates, so each test starts from the same place without AppHarness. The
 * search test drives CSearchPoiActivity alone. The two prompt tests install a NaviThread built
 * with a main-looper handler, build CNavigatorActivity, push destinations to the thread's handler
 * as message 1001, and poll for the prompt with awaitPrompt. Countdowns advance only as the main
 * looper is idled, so their timing follows idle calls, not real time.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.assistant.NaviThread;
import com.example.call.NavigateHistoryDao;
import com.example.call.NavigateHistoryDbHelper;
import com.example.call.SysLogDao;
import com.example.call.SysLogDbHelper;
import com.example.entity.Record;
import com.example.message.Destination;
import com.example.util.AppConfig;
import com.example.util.AppGlobals;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the navigation jobs rest on, on single activities: CSearchPoiActivity's keyword
 * history and suggestions, and a pushed destination reaching a registered CNavigatorActivity
 * (NaviThread 1001 → its handler's 1049): the countdown, cancel, and the WGS-84/BD-09 choice.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The DAOs are reached through static helpers; setting them here lets the tests write and
        // query history and logs with no main activity running.
        NavigateHistoryDao.helper = new NavigateHistoryDbHelper(app);
        SysLogDao.helper = new SysLogDbHelper(app);
        // Both statics are reset because the prompt tests move naviState and create a dialog.
        CMainActivity.naviState = AppConfig.IDLE;
        CMainActivity.navDialog = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(AppHarness.LATITUDE);
        fix.setLongitude(AppHarness.LONGITUDE);
        // Setting both the wall-clock time and the elapsed realtime makes the simulated fix look
        // current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Advances the main looper's clock by the given time and runs everything that falls due within
     * it.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void searchKeepsKeywordHistoryAndSuggestsItWithNearbyPlaces() {
        CSearchPoiActivity search = Robolectric.buildActivity(CSearchPoiActivity.class).setup().get();
        // An empty keyword must only produce the toast.
        search.findViewById(R.id.KeySearch_Imgeview).performClick();
        idle(100);
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

        search.keywordInput.setText("天安门");
        search.findViewById(R.id.KeySearch_Imgeview).performClick();
        // Searching the same keyword twice tests de-duplication. indexOf equal to lastIndexOf
        // means 天安门 appears once, and startsWith puts it first in the comma-separated history
        // string.
        search.findViewById(R.id.KeySearch_Imgeview).performClick();
        idle(200);
        String history = app.getSharedPreferences("network_url", Context.MODE_PRIVATE).getString("history", "");
        assertTrue(history.startsWith("天安门,") && history.indexOf("天安门") == history.lastIndexOf("天安门"));

        search.keywordInput.setText("天");
        // Typing 天 alone brings up the suggestions. The expected three entries, with 天安门 twice,
        // must match both the suggestions field and the input's adapter count.
        idle(200);
        assertEquals(Arrays.asList("天安门", "天安门", "天坛公园"), search.suggestions);
        assertEquals(3, search.keywordInput.getAdapter().getCount());
    }

    private CNavigatorActivity registeredNavigator() {
        // The pushes below go through CMainActivity.naviThread, so a new NaviThread is installed
        // with a handler on the main looper, which idle drives.
        CMainActivity.naviThread = new NaviThread(new Handler(Looper.getMainLooper()));
        Bundle route = new Bundle();
        route.putString("start_name", "我的位置");
        route.putString("end_name", "天安门");
        // The bundle supplies start_name and end_name extras to the intent the navigator is built
        // with.
        return Robolectric.buildActivity(CNavigatorActivity.class,
                new Intent().putExtras(route)).setup().get();
    }

    /** What NetworkThread hands NaviThread for a 0x0460 packet. */
    private static void push(String address, int type, double latitude, double longitude) {
        // Message 1001 carries the countdown length in arg1 and the Destination as obj. The tests
        // always pass AppGlobals.countdownSeconds, and only coordType, the address and the
        // coordinates vary.
        Destination loc = new Destination();
        loc.coordType = type;
        loc.routeMode = 0;
        loc.latitude = latitude;
        loc.longitude = longitude;
        loc.address = address;
        Handler navi = CMainActivity.naviThread.getNaviHandler();
        navi.sendMessage(navi.obtainMessage(1001, AppGlobals.countdownSeconds, 0, loc));
    }

    /**
     * Polls up to 100 times. Each round sleeps 10 ms of real time and idles 10 ms of looper time,
     * so it waits about one second of each before failing. The real sleep gives threads other than
     * the main looper time to handle the pushed message.
     */
    private static AlertDialog awaitPrompt() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            idle(10);
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no prompt");
    }

    /**
     * Returns the first history row with that title, or null if there is none.
     */
    private static Record row(String title) {
        for (Record r : NavigateHistoryDao.queryAll()) {
            if (title.equals(r.title)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void pushedPromptCancelledStaysIdleAndTimedOutStartsGuidance() throws Exception {
        registeredNavigator();
        // The prompt must switch naviState to NAVI and speak an announcement beginning with the
        // destination's address.
        push("外滩", 1, 31.2363, 121.4903);
        AlertDialog prompt = awaitPrompt();
        assertEquals(AppConfig.NAVI, CMainActivity.naviState);
        assertTrue(BNTTSPlayer.lastSpokenText.startsWith("收到新目的地：外滩"));
        // The negative button cancels. After it the state is IDLE again, and idling past the whole
        // countdown plus a second adds no history row, so the cancelled countdown never fires.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertFalse(prompt.isShowing());
        assertEquals(AppConfig.IDLE, CMainActivity.naviState);
        idle(AppGlobals.countdownSeconds * 1000L + 1000);
        assertEquals(0, NavigateHistoryDao.queryAll().size());

        push("外滩", 1, 31.2363, 121.4903);
        prompt = awaitPrompt();
        // A talk-state change, as MainHandler forwards it, leaves the countdown running.
        CMainActivity.naviThread.getTargetHandler().sendEmptyMessage(1041);
        // With countdownSeconds n, this idles (n-1) s plus 300 ms, e.g. 4300 ms if n were 5. The
        // message must then show (1)秒 and nothing must be saved yet. One more second ends the
        // countdown, which closes the prompt, returns to IDLE, saves 外滩 and logs 自动导航.
        idle((AppGlobals.countdownSeconds - 1) * 1000L + 300);
        assertTrue(shadowOf(prompt).getMessage().toString().contains("(1)秒"));
        assertEquals(0, NavigateHistoryDao.queryAll().size());
        idle(1000);
        assertFalse(prompt.isShowing());
        assertEquals(AppConfig.IDLE, CMainActivity.naviState);
        assertEquals("外滩", NavigateHistoryDao.queryLatest().title);
        assertEquals("自动导航", SysLogDao.queryAll().get(0).content);
    }

    @Test
    public void destinationTypeThreeIsBd09AnyOtherWgs84() throws Exception {
        registeredNavigator();
        double lat = 39.9151;
        double lon = 116.4039;
        // Type 3 goes first, then type 1. Each is confirmed with the positive button, so each
        // leaves a history row titled by its type.
        for (int type : new int[] {3, 1}) {
            push("type" + type, type, lat, lon);
            awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(50);
        }
        // Both rows had the same input coordinates, so their saved E6 values can differ only by
        // the conversion chosen. The expected points come from the same library converters, so the
        // test checks which conversion applied, not the library's arithmetic.
        GeoPoint bd = CoordinateTransformUtil.transferBD09ToGCJ02(lon, lat);
        GeoPoint wgs = CoordinateTransformUtil.transferWGS84ToGCJ02(lon, lat);
        assertEquals(bd.getLongitudeE6(), row("type3").longitudeE6);
        assertEquals(bd.getLatitudeE6(), row("type3").latitudeE6);
        assertEquals(wgs.getLongitudeE6(), row("type1").longitudeE6);
        assertEquals(wgs.getLatitudeE6(), row("type1").latitudeE6);
    }
}
