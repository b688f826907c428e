/*
 * Launches a device with an IMSI but a null number, waits for softwareCode, then picks the first
 * menu item and confirms the dialog. It reads the last text given to the shadow SmsManager. The
 * address must be the backend's phoneSMRegisterSrv, and the body must join the keyword pair, the
 * IMSI and the version with single spaces. The HTTP add-user path must never be requested.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.Menu;

import com.example.call.SysLogDao;
import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** With no phone number known, registering sends the SMS to the number GetConfig gave, not HTTP. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBySmsTest {
    private final AppHarness harness = new AppHarness();

    public RegisterBySmsTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void registerWithoutANumberSendsTheSms() {
        CMainActivity main = harness.device(AppHarness.IMSI, null).launch();
        assertTrue(harness.runUntil(() -> AppGlobals.softwareCode != null, 20000));
        shadowOf(main).clickMenuItem(Menu.FIRST);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Half a second of harness time lets the send finish before the shadow SmsManager is read.
        harness.runFor(500);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(harness.backend.state().phoneSMRegisterSrv, sms.getDestinationAddress());
        assertEquals("一键导航 注册 " + AppHarness.IMSI + " 1.0.0.0", sms.getText());
        assertEquals("注册", SysLogDao.queryAll().get(0).content);
        // The request log must not contain the HTTP registration path, which shows the SMS route
        // alone was used.
        assertFalse(harness.backend.http().requests().contains("/PMYiHangWeiXinSrv/YIHangAddTUser"));
    }
}
