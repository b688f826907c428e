/*
 * Launches a device whose number carries a +86 prefix, waits for softwareCode, confirms the
 * register dialog and waits for the success toast. The backend record must hold the number without
 * the prefix, together with the software code. AppGlobals.userId must later match that record's
 * id, and no SMS may have been sent.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.Menu;

import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendState;

/** A phone whose number is known registers over HTTP, and the next IsRegister finds the user. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final AppHarness harness = new AppHarness();

    public RegisterTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void registerWithAKnownNumberGoesOverHttp() {
        // With the +86 prefix added, the backend must still end up with AppHarness.MSISDN alone.
        CMainActivity main = harness.device(AppHarness.IMSI, "+86" + AppHarness.MSISDN).launch();
        assertTrue(harness.runUntil(() -> AppGlobals.softwareCode != null, 20000));
        shadowOf(main).clickMenuItem(Menu.FIRST);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(harness.runUntil(() -> ShadowToast.showedToast("注册成功"), 20000));
        BackendState.User user = harness.backend.state().userByImsi(AppHarness.IMSI);
        assertEquals(AppHarness.MSISDN, user.msisdn);
        assertEquals("1.0.0.0", user.softwareCode);
        // This is a separate wait because userId comes from a later IsRegister reply, which can
        // arrive after the toast.
        assertTrue(harness.runUntil(() -> AppGlobals.userId == user.userId, 20000));
        // A null shows that no SMS was sent at all once the number was known.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
