/*
 * Seeds a user with a plate, gender 1, a mobile number and an assistant number, then launches the
 * main screen. It waits for AppGlobals.userId to turn positive, the point taken as registration
 * having returned the profile. It then opens 我的信息 through the 更多 menu and compares each field of
 * CMyInfoActivity with the seeded values.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendState;

/** Job 3: "更多" → "我的信息" shows the profile IsRegister filled in. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    private final AppHarness harness = new AppHarness();

    public MyInfoTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    private static String text(Activity a, int id) {
        // Reads a view's text as a String so it can be compared with assertEquals.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRegisteredProfile() {
        BackendState.User user = harness.backend.seedUser(AppHarness.IMSI, AppHarness.MSISDN, "李四", "车队一组");
        user.plateNo = "京A12345";
        // Gender 1 must be shown as 女, as the assertion below expects.
        user.gender = 1;
        user.mobilePhone = "13900139000";
        user.i66Phone = "4006606600";
        CMainActivity main = harness.device(AppHarness.IMSI, AppHarness.MSISDN).launch();
        // The info screen is opened only after userId is positive, so its fields can come from the
        // registered profile.
        assertTrue(harness.runUntil(() -> AppGlobals.userId > 0, 20000));

        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        main.findViewById(R.id.CMainActivity_TV_MyInfo).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CMyInfoActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the intent the main screen started, so it sees the same
        // extras as a real launch.
        CMyInfoActivity info = Robolectric.buildActivity(CMyInfoActivity.class, started).setup().get();
        assertEquals("京A12345", text(info, R.id.MyInfoActivity_ET_PlateNO));
        // The MSISDN field must equal the number the device was given and the user was seeded
        // with.
        assertEquals(AppHarness.MSISDN, text(info, R.id.MyInfoActivity_ET_MSISDN));
        assertEquals("李四", text(info, R.id.MyInfoActivity_ET_UserName));
        assertEquals("女", text(info, R.id.MyInfoActivity_ET_Gender));
        assertEquals("13900139000", text(info, R.id.MyInfoActivity_ET_Mobilephone));
        // The assistant field shows the seeded i66Phone value.
        assertEquals("4006606600", text(info, R.id.MyInfoActivity_AssistantPhone));
    }
}
