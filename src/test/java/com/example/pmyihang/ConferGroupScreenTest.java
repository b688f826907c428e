/*
 * setUp seeds a user in 车队一组 and 车队二组 and another user in 车队二组 only, each with a plate number. It
 * also sets the IMSI and user id globals, so no main activity is launched. openGroups fetches the
 * group list with TalkbackThread.fetchGroupInfo for the current user and only then builds
 * CPTTSettingActivity, so the screen starts from what the server held at fetch time. The tests
 * open a group's member list, try an activation the server refuses, and check that the mark
 * follows the server's active group. Rows are read through PttSettingTest.rows, where a trailing
 * asterisk marks the active group.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.assistant.TalkbackThread;
import com.example.util.AppGlobals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendState;

/**
 * The group screen on the groups PTTGroupAll gave (as TalkbackThread fetches them for a registered
 * user): a group's members (job 2), a refused activation, the mark on the server's active group.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferGroupScreenTest {
    private AppHarness harness;
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        // A fresh harness is made for each test, since each test changes the backend's groups or
        // its active group.
        harness = new AppHarness();
        user = harness.backend.seedUser(AppHarness.IMSI, AppHarness.MSISDN, "张三", "车队一组", "车队二组");
        user.plateNo = "京A10001";
        BackendState.User other = harness.backend.seedUser("460009876543210", "13700137000", "王五", "车队二组");
        other.plateNo = "京B20002";
        // Setting the IMSI and user id directly lets fetchGroupInfo and the screen run without
        // registration through the main activity.
        AppGlobals.imsi = AppHarness.IMSI;
        AppGlobals.userId = user.userId;
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    private CPTTSettingActivity openGroups() {
        // The fetch must come before the activity is built. The refusal test relies on this order,
        // since it changes the server only after the list exists.
        TalkbackThread.fetchGroupInfo(AppGlobals.userId);
        return Robolectric.buildActivity(CPTTSettingActivity.class).setup().get();
    }

    private static ListView list(CPTTSettingActivity screen) {
        return (ListView) screen.findViewById(R.id.CPTTSettingActivity_LV_ConferGroup);
    }

    @Test
    public void aRowShowsItsGroupsMembers() {
        CPTTSettingActivity screen = openGroups();
        // Position 1 is 车队二组, the second group in the list and the only one both seeded users
        // share.
        shadowOf(list(screen)).performItemClick(1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CConferMemberActivity.class.getName(), started.getComponent().getClassName());
        CConferMemberActivity members = Robolectric.buildActivity(CConferMemberActivity.class, started).setup().get();
        assertEquals("车队二组", ((TextView) members.findViewById(R.id.CConferMemberActivitty_TV_ConferGroup)).getText().toString());
        ListView rows = (ListView) members.findViewById(R.id.CConferMemberActivity_LV_ConferMember);
        // populateItems lays out the rows; without it the ListView has no children for getChildAt
        // to return.
        shadowOf(rows).populateItems();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.ConferMemberAdapter_TV_NickName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.ConferMemberAdapter_TV_MSISDN)).getText() + " "
                    + ((TextView) row.findViewById(R.id.ConferMemberAdapter_TV_PlateNO)).getText());
        }
        // Each row joins nickname, MSISDN and plate with single spaces. 张三 is expected before 王五,
        // the order they were seeded in.
        assertEquals(List.of("张三 13800138000 京A10001", "王五 13700137000 京B20002"), shown);
    }

    @Test
    public void aRefusedActivationKeepsTheActiveGroup() {
        CPTTSettingActivity screen = openGroups();
        // first is the group active after the fetch, 车队一组 as the later row check shows. Both the
        // client and the server must still hold it after the refusal.
        long first = AppGlobals.activeConferId;
        // The user left the second group on the server after the list was fetched.
        harness.backend.state().groupNamed("车队二组").members.remove(user);
        shadowOf(list(screen)).populateItems();
        list(screen).getChildAt(1).findViewById(R.id.CPTTSettingAdapter_IV_Flag).performClick();
        // Waiting for the request path first proves the flag click reached the server before the
        // failure toast is awaited.
        assertTrue(harness.runUntil(() -> harness.backend.http().requests().contains("/NaviSrv/ChangeData/SetActivateConfer"), 10000));
        assertTrue(harness.runUntil(() -> "激活失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(first, AppGlobals.activeConferId);
        assertEquals(first, user.activeConferId);
        assertEquals(List.of("车队一组*", "车队二组"), PttSettingTest.rows(list(screen)));
        // The saved ConferName must still be the old active group, so a refusal does not overwrite
        // the preference.
        assertEquals("车队一组", screen.getSharedPreferences("ConderInfo", 0).getString("ConferName", null));
        // The refusal ends the pending activation, so the flag asks the server again.
        list(screen).getChildAt(1).findViewById(R.id.CPTTSettingAdapter_IV_Flag).performClick();
        // A count of exactly 2 shows the second click sent a new request instead of being held
        // back as still pending.
        assertTrue(harness.runUntil(() -> Collections.frequency(harness.backend.http().requests(),
                "/NaviSrv/ChangeData/SetActivateConfer") == 2, 10000));
    }

    @Test
    public void theMarkIsOnTheServersActiveGroup() {
        // The server's active group is set before the fetch. The star, AppGlobals.conferName and
        // the saved preference must therefore all follow the server's choice, not the list order.
        harness.backend.state().activate(AppHarness.IMSI, harness.backend.state().groupNamed("车队二组").conferId);
        CPTTSettingActivity screen = openGroups();
        assertEquals(List.of("车队一组", "车队二组*"), PttSettingTest.rows(list(screen)));
        assertEquals("车队二组", AppGlobals.conferName);
        assertEquals("车队二组", screen.getSharedPreferences("ConderInfo", 0).getString("ConferName", null));
    }
}
