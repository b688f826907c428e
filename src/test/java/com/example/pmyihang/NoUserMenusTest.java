/*
 * Launches the app for an IMSI and number the fake backend has no user for, then drives the
 * options menu and the My Info view and checks each refuses with the same toast. The AppHarness
 * field owns the backend, the device and the clock. tearDown stops it after every test, so no
 * state reaches the next test.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 3 on a SIM the server does not know: a toast and no screen. */
@RunWith(RobolectricTestRunner.class)
public class NoUserMenusTest {
    private final AppHarness harness = new AppHarness();

    public NoUserMenusTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void talkSettingsAndMyInfoAskForRegistration() {
        CMainActivity main = harness.device(AppHarness.IMSI, AppHarness.MSISDN).launch();
        // Waiting for the IsRegister request, with a 10000 ms limit, means the app has asked about
        // registration before any menu item is clicked.
        harness.runUntil(() -> harness.backend.http().requests().contains("/PMYiHangSrv/ChangeData/IsRegister"), 10000);

        shadowOf(main).clickMenuItem(Menu.FIRST + 1);
        assertEquals("没有检测到用户，请先注册", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record means the next assertion can only pass on a toast raised by
        // the later clicks, not by the first one.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        main.findViewById(R.id.CMainActivity_TV_MyInfo).performClick();
        assertEquals("没有检测到用户，请先注册", ShadowToast.getTextOfLatestToast());
        // None of the three clicks may have started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
