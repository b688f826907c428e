/*
 * Covers the confirmed proxy dial on a registered device: once the backend can push a name and
 * number, the test waits for the prompt to show. It checks that the last TTS text contains the
 * number. It then presses the positive button and checks that a call intent for that number was
 * started, that a log entry was written and that the prompt closed.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.SysLogDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: a number pushed by the server is announced, and confirming the prompt dials it. */
@RunWith(RobolectricTestRunner.class)
public class ProxyDialTest {
    private final AppHarness harness = new AppHarness();

    public ProxyDialTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void confirmingThePromptDialsThePushedNumber() {
        CMainActivity main = harness.registeredDevice().launch();
        // Clears activities started at launch, so the next started activity read below is the
        // call.
        shadowOf(main).clearNextStartedActivities();

        // the push goes out once the server has heard the phone
        assertTrue(harness.runUntil(() -> harness.backend.udp().pushProxyDial(AppHarness.MSISDN, "李四", "13912345678"), 20000));
        assertTrue(harness.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(BNTTSPlayer.lastSpokenText.contains("13912345678"));

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the click's posted work 200 ms of harness time before the started activity is
        // read.
        harness.runFor(200);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
        // The test expects the dial's log entry to be the first one queryAll returns.
        assertEquals("呼出代拨电话", SysLogDao.queryAll().get(0).content);
        assertFalse(prompt.isShowing());
    }
}
