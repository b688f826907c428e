/*
 * Seeds a backend user with two talk groups, waits until the app knows the user id and both
 * groups, then opens the talk settings screen from the menu and builds it from the captured
 * intent. rows turns the list into strings, so one assertion covers both the names and which flag
 * is active. The user is then reseeded with a third group, the list is refreshed and the second
 * row is activated. The new id must match on the backend user, in AppGlobals, in the ConderInfo
 * preferences and in the list, and a log entry must name the group.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.call.SysLogDao;
import com.example.entity.Schedule;
import com.example.util.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendState;

/** Job 1: "对讲设置" → the user's groups, refresh, and activating another group by its flag. */
@RunWith(RobolectricTestRunner.class)
public class PttSettingTest {
    private final AppHarness harness = new AppHarness();

    public PttSettingTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** Each row as "name" or "name*" when its flag shows the pressed (active) icon. */
    static List<String> rows(ListView list) {
        // Makes the ListView create its adapter rows as children, so getChildCount and getChildAt
        // below see them.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView flag = (ImageView) list.getChildAt(i).findViewById(R.id.CPTTSettingAdapter_IV_Flag);
            // A row counts as active only when its flag drawable was created from the pressed
            // checkbox resource; any other icon reads as inactive.
            boolean pressed = shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.icon_checkbox_ptt_setting_pressed;
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.CPTTSettingAdapter_TV_ConferName)).getText()
                    + (pressed ? "*" : ""));
        }
        return rows;
    }

    @Test
    public void listsRefreshesAndActivatesAGroup() {
        // The returned backend record is kept so its activeConferId can be checked after
        // activation.
        BackendState.User user = harness.backend.seedUser(AppHarness.IMSI, AppHarness.MSISDN, "张三", "车队一组", "车队二组");
        CMainActivity main = harness.device(AppHarness.IMSI, AppHarness.MSISDN).launch();
        // Both conditions are needed: a positive userId shows the user was found, and two groups
        // show the group list arrived before the menu is opened.
        assertTrue(harness.runUntil(() -> AppGlobals.userId > 0 && AppGlobals.conferGroups.size() == 2, 20000));

        shadowOf(main).clickMenuItem(Menu.FIRST + 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CPTTSettingActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built by hand from the captured intent, because the shadow only records
        // the start.
        CPTTSettingActivity screen = Robolectric.buildActivity(CPTTSettingActivity.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.CPTTSettingActivity_LV_ConferGroup);
        // Before any click, the first group is the active one, marked by its trailing asterisk.
        assertEquals(List.of("车队一组*", "车队二组"), rows(list));

        // The server adds a group; the refresh icon asks TalkbackThread and the list redraws.
        harness.backend.seedUser(AppHarness.IMSI, AppHarness.MSISDN, "张三", "车队三组");
        screen.findViewById(R.id.CPTTSettingActivity_IV_Update).performClick();
        // rows repopulates the list on each poll, so the wait ends as soon as the third group is
        // drawn.
        assertTrue(harness.runUntil(() -> rows(list).size() == 3, 10000));

        // The flag on the second row activates that group.
        shadowOf(list).populateItems();
        // Children are read again after the refresh, so the click lands on the current second row.
        list.getChildAt(1).findViewById(R.id.CPTTSettingAdapter_IV_Flag).performClick();
        assertTrue(harness.runUntil(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The expected id is looked up by group name in backend state rather than fixed in the
        // test.
        long second = harness.backend.state().groupNamed("车队二组").conferId;
        assertEquals(second, user.activeConferId);
        assertEquals(second, AppGlobals.activeConferId);
        // The -1 default makes a missing preference fail instead of matching.
        assertEquals(second, screen.getSharedPreferences("ConderInfo", 0).getLong("ConferID", -1));
        assertEquals("车队二组", screen.getSharedPreferences("ConderInfo", 0).getString("ConferName", null));
        Schedule log = SysLogDao.queryAll().get(0);
        assertEquals("激活对讲组", log.content);
        assertEquals("车队二组", log.remark);
        // Only the second row is active now, and the refreshed third group keeps its place at the
        // end.
        assertEquals(List.of("车队一组", "车队二组*", "车队三组"), rows(list));
    }
}
