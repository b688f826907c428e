/*
 * Opens the log screen from the 更多 menu on a device with no IMSI or number. It checks that the
 * list adapter has one row per SysLogDao entry and that the first row shows 登录. Rows are built
 * through adapter.getView, so the list needs no layout pass.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.call.SysLogDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogScreenTest {
    private final AppHarness harness = new AppHarness();

    public LogScreenTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void logMenuShowsEveryRowWithItsLabel() {
        CMainActivity main = harness.device(null, null).launch();
        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        main.findViewById(R.id.txv_Log).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CLogActivity.class.getName(), started.getComponent().getClassName());

        CLogActivity log = Robolectric.buildActivity(CLogActivity.class, started).setup().get();
        ListView list = log.findViewById(R.id.CLogActivity_LV_Logs);
        ListAdapter adapter = list.getAdapter();
        // The expected count is read from the DAO at that moment rather than fixed, so it holds
        // however many entries were written before.
        assertEquals(SysLogDao.queryAll().size(), adapter.getCount());
        View row = adapter.getView(0, null, list);
        // A null convertView makes the adapter build a fresh row; row 0's operation text must read
        // 登录.
        assertEquals("登录", ((TextView) row.findViewById(R.id.ClogActivity_TV_Operation)).getText().toString());
    }
}
