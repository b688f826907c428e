/*
 * Checks that destinations pushed over UDP while no guidance is open reach CMainActivity's static
 * navDialog and end in a CNavigatorActivity start. awaitPrompt waits for a showing dialog other
 * than the one passed in. nextNavigator drains the application's started activities until it
 * reaches a navigator. The first push is confirmed, and its end point is compared with the pushed
 * coordinates converted from WGS84 to GCJ-02. The second push is left until its countdown closes
 * it.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.call.NavigateHistoryDao;
import com.example.call.SysLogDao;
import com.example.util.AppConfig;
import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: a destination pushed by the server, with no guidance open, reaches the main screen's
 * prompt; confirming it, or letting its countdown run out, starts guidance there.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedDestinationTest {
    private final AppHarness harness = new AppHarness();

    public PushedDestinationTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    private AlertDialog awaitPrompt(AlertDialog previous) {
        // Comparing with previous stops an earlier dialog that is still showing from ending the
        // wait; passing null accepts the first prompt.
        assertTrue(harness.runUntil(() -> CMainActivity.navDialog != previous && CMainActivity.navDialog.isShowing(),
                10000));
        return CMainActivity.navDialog;
    }

    private Intent nextNavigator() {
        Intent started;
        // Activities that are not the navigator are consumed and dropped, so each call moves past
        // everything started before it; null means none remained.
        while ((started = shadowOf(harness.app()).getNextStartedActivity()) != null) {
            if (CNavigatorActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void promptConfirmedOrTimedOutStartsGuidance() {
        harness.registeredDevice().launch();
        // Drains anything launch started, so later calls only find navigators started by prompts.
        nextNavigator();
        // The push is retried until it reports success; latitude comes before longitude here,
        // while the conversion below takes longitude first.
        assertTrue(harness.runUntil(() -> harness.backend.udp().pushDestination(AppHarness.MSISDN, 31.2363,
                121.4903, 1, 0, "外滩"), 20000));
        AlertDialog prompt = awaitPrompt(null);
        assertTrue(BNTTSPlayer.lastSpokenText.startsWith("收到新目的地：外滩;导航方式：系统推荐"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        harness.runFor(100);
        assertFalse(prompt.isShowing());
        // Confirming returns the shared navigation state to IDLE.
        assertEquals(AppConfig.IDLE, CMainActivity.naviState);
        // The expected end point is the pushed position after GCJ-02 conversion, in the E6 integer
        // form the intent extras carry.
        GeoPoint gcj = CoordinateTransformUtil.transferWGS84ToGCJ02(121.4903, 31.2363);
        Intent navi = nextNavigator();
        assertEquals(gcj.getLongitudeE6(), navi.getIntExtra("end_x", 0));
        assertEquals(gcj.getLatitudeE6(), navi.getIntExtra("end_y", 0));
        assertEquals("外滩", NavigateHistoryDao.queryLatest().title);
        assertEquals("自动导航", SysLogDao.queryAll().get(0).content);

        assertTrue(harness.backend.udp().pushDestination(AppHarness.MSISDN, 39.9151, 116.4039, 3, 1, "天安门"));
        AlertDialog second = awaitPrompt(prompt);
        // Nothing is clicked, so the dialog must close through its countdown, which is allowed one
        // extra second.
        assertTrue(harness.runUntil(() -> !second.isShowing(), AppGlobals.countdownSeconds * 1000 + 1000));
        // The second push's options reach the navigator as route mode 32.
        assertEquals(32, nextNavigator().getIntExtra("calcroute_mode", 0));
        // Both confirmed and timed-out destinations were added to the history.
        assertEquals(2, NavigateHistoryDao.queryAll().size());
    }
}
