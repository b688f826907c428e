/*
 * Drives one navigation trip end to end under Robolectric. The main screen's navigate tile starts
 * the search activity, and a keyword search starts the results activity for a result. The picked
 * row's result is handed back to the search activity, which then starts route planning. The plan's
 * navigate button starts guidance and stores the trip. Robolectric only records started
 * activities, so the test builds each activity from the intent the one before it started.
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
import com.example.util.DialogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: 导航 → keyword search → pick a result → route plan → 开始导航 → guidance → Back. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndNavigateTest {
    private final AppHarness harness = new AppHarness();

    public SearchAndNavigateTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void searchPickPlanAndGuide() {
        CMainActivity main = harness.registeredDevice().launch();
        main.findViewById(R.id.LinearLayout_Main_Navigate).performClick();
        CSearchPoiActivity search = Robolectric.buildActivity(CSearchPoiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        search.keywordInput.setText("天安门");
        search.findViewById(R.id.KeySearch_Imgeview).performClick();
        ShadowActivity searchShadow = shadowOf(search);
        // The results activity is started asynchronously, so this polls for up to 2000 ms; peek
        // leaves the entry in place for the get that follows.
        assertTrue(harness.runUntil(() -> searchShadow.peekNextStartedActivityForResult() != null, 2000));
        ShadowActivity.IntentForResult forResult = searchShadow.getNextStartedActivityForResult();
        assertEquals(CSearchResultActivity.class.getName(), forResult.intent.getComponent().getClassName());

        CSearchResultActivity results = Robolectric.buildActivity(CSearchResultActivity.class, forResult.intent)
                .setup().get();
        ListView list = results.findViewById(R.id.search_result_lv);
        list.performItemClick(null, 0, 0);
        // Robolectric does not deliver results by itself, so the result code and intent are passed
        // back here, and the search activity's reaction then starts the plan.
        searchShadow.receiveResult(forResult.intent, shadowOf(results).getResultCode(),
                shadowOf(results).getResultIntent());

        Intent planIntent = searchShadow.getNextStartedActivity();
        assertEquals("天安门", planIntent.getStringExtra("EndName"));
        CRoutePlanActivity plan = Robolectric.buildActivity(CRoutePlanActivity.class, planIntent).setup().get();
        // The route is planned asynchronously; the navigate button is only clicked once routePlan
        // is set.
        assertTrue(harness.runUntil(() -> plan.routePlan != null, 2000));
        plan.navigateButton.performClick();

        Intent naviIntent = shadowOf(plan).getNextStartedActivity();
        assertEquals(CNavigatorActivity.class.getName(), naviIntent.getComponent().getClassName());
        // Starting guidance has written a history row for the destination, with its coordinates as
        // whole numbers, and a system log entry marking a manual start.
        Record row = NavigateHistoryDao.queryLatest();
        assertEquals("天安门", row.title);
        assertEquals(116397477, row.longitudeE6);
        assertEquals(39908692, row.latitudeE6);
        assertEquals("手动导航", SysLogDao.queryAll().get(0).content);

        CNavigatorActivity navigator = Robolectric.buildActivity(CNavigatorActivity.class, naviIntent).setup().get();
        // The finished flag is false while guidance runs; a back press must both finish the
        // activity and set it.
        assertTrue(!DialogUtil.isNaviFinished(navigator));
        navigator.onBackPressed();
        assertTrue(navigator.isFinishing());
        assertTrue(DialogUtil.isNaviFinished(navigator));
    }
}
