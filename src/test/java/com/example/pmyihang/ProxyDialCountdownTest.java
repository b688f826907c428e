/*
 * Drives a registered device through two proxy-dial pushes from the fake backend's UDP side,
 * advancing harness time so countdowns expire without real waiting. The first prompt is cancelled,
 * and the test runs past its countdown to show that nothing was dialled and that naviState is back
 * to IDLE. The second push arrives while the shadow TelephonyManager reports an off-hook call. Its
 * prompt only appears once the call state returns to idle, and it dials when left unanswered.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.example.util.AppConfig;
import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 3's countdown: cancelling the prompt places no call; a push that arrives during a call waits
 * for the call to end, and an unanswered prompt dials when its countdown runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyDialCountdownTest {
    private final AppHarness harness = new AppHarness();

    public ProxyDialCountdownTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * Returns the latest AlertDialog only while it is on screen, else null, so waits can tell a
     * visible prompt from a dismissed one.
     */
    private AlertDialog shownPrompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void cancelStopsTheCountdownAndABusyPhoneDefersThePrompt() {
        CMainActivity main = harness.registeredDevice().launch();
        TelephonyManager tm = (TelephonyManager) harness.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Drops activities started during launch, so the later getNextStartedActivity calls only
        // see what the prompts start.
        shadowOf(main).clearNextStartedActivities();
        // The countdown in milliseconds; for example, a countdownSeconds of 10 gives 10000, and
        // each wait below adds 2000 of slack.
        long countdown = AppGlobals.countdownSeconds * 1000L;

        // the push goes out once the server has heard the phone
        assertTrue(harness.runUntil(() -> harness.backend.udp().pushProxyDial(AppHarness.MSISDN, "李四", "13912345678"), 20000));
        assertTrue(harness.runUntil(() -> shownPrompt() != null, 10000));
        AlertDialog cancelled = shownPrompt();
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running past the whole countdown shows that cancel stopped the timer as well as closing
        // the dialog.
        harness.runFor(countdown + 2000);
        assertFalse(cancelled.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(AppConfig.IDLE, CMainActivity.naviState);

        // Puts the phone into an active call before the second push is sent.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13700000000");
        assertTrue(harness.backend.udp().pushProxyDial(AppHarness.MSISDN, "王五", "13811112222"));
        harness.runFor(6000);
        // After six seconds of the call, the latest dialog is still the cancelled one, so no
        // prompt was shown while the phone was busy.
        assertSame(cancelled, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(harness.runUntil(() -> shownPrompt() != null, 10000));

        // No button is pressed, so the prompt closing within the countdown must come from the
        // timeout, which then starts the call.
        assertTrue(harness.runUntil(() -> shownPrompt() == null, countdown + 2000));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13811112222", call.getDataString());
    }
}
