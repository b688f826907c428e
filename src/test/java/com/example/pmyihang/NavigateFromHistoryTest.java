/*
 * Inserts one history Record for 外滩, then walks the screens by taking each activity's next started
 * intent and building the next activity from it: main, then CSearchPoiActivity,
 * CNavigateHistoryActivity and CRoutePlanActivity. Once the plan's routePlan is set, its countdown
 * starts CNavigatorActivity. That intent carries the record's two integer coordinates as end_x and
 * end_y and its title as end_name. Afterwards the history holds two rows and the newest log entry
 * reads 手动导航.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.call.NavigateHistoryDao;
import com.example.call.SysLogDao;
import com.example.entity.Record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: 导航 → history icon → a history row → route plan → its countdown starts guidance. */
@RunWith(RobolectricTestRunner.class)
public class NavigateFromHistoryTest {
    private final AppHarness harness = new AppHarness();

    public NavigateFromHistoryTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void historyRowPlansAndCountsDownToGuidance() {
        CMainActivity main = harness.registeredDevice().launch();
        Record earlier = new Record();
        earlier.title = "外滩";
        earlier.detail = "上海市黄浦区中山东一路";
        // These two integers come back unchanged as end_x and end_y in the navigator intent below.
        earlier.longitudeE6 = 121490317;
        earlier.latitudeE6 = 31236305;
        // The record is inserted after launch and before the history screen is built, so that
        // screen's list shows it as its single row.
        NavigateHistoryDao.insert(earlier);

        main.findViewById(R.id.LinearLayout_Main_Navigate).performClick();
        CSearchPoiActivity search = Robolectric.buildActivity(CSearchPoiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.CNavigatorActivity_IV_NavigateHistory).performClick();
        CNavigateHistoryActivity history = Robolectric.buildActivity(CNavigateHistoryActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.CNavigateHistoryActivity_LV_NavigateHistory);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick with a null view at position 0 fires the list's item listener for the
        // only row.
        list.performItemClick(null, 0, 0);

        CRoutePlanActivity plan = Robolectric.buildActivity(CRoutePlanActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // Two waits: the plan must exist within 2 seconds, then the countdown gets up to 10
        // seconds to start navigation.
        assertTrue(harness.runUntil(() -> plan.routePlan != null, 2000));
        assertTrue(harness.runUntil(() -> shadowOf(plan).peekNextStartedActivity() != null, 10000));
        Intent naviIntent = shadowOf(plan).getNextStartedActivity();
        assertEquals(CNavigatorActivity.class.getName(), naviIntent.getComponent().getClassName());
        assertEquals(121490317, naviIntent.getIntExtra("end_x", 0));
        assertEquals(31236305, naviIntent.getIntExtra("end_y", 0));
        assertEquals("外滩", naviIntent.getStringExtra("end_name"));
        // Going from one row to two shows that starting guidance added a history row rather than
        // reusing the existing 外滩 row.
        assertEquals(2, NavigateHistoryDao.queryAll().size());
        assertEquals("手动导航", SysLogDao.queryAll().get(0).content);
    }
}
