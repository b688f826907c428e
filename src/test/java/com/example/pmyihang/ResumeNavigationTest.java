/*
 * Stores a history record and marks navigation unfinished, then opens the search screen from the
 * main screen's navigate button. Its resume shows a prompt naming the destination. Confirming
 * starts CNavigatorActivity with the record's E6 coordinates and adds a history entry and a log
 * line. Setting up the navigator and pausing and resuming search brings a new prompt. Cancelling
 * that prompt marks navigation finished, sets naviState to IDLE and starts nothing.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.NavigateHistoryDao;
import com.example.call.SysLogDao;
import com.example.entity.Record;
import com.example.util.AppConfig;
import com.example.util.DialogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: an unfinished navigation is offered again when the search screen resumes. */
@RunWith(RobolectricTestRunner.class)
public class ResumeNavigationTest {
    private final AppHarness harness = new AppHarness();

    public ResumeNavigationTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void confirmResumesGuidanceAndCancelDismisses() {
        CMainActivity main = harness.registeredDevice().launch();
        // Coordinates are stored in E6 form, so the navigator's extras can be compared with these
        // integers directly.
        Record last = new Record();
        last.title = "外滩";
        last.detail = "上海市黄浦区中山东一路";
        last.longitudeE6 = 121490317;
        last.latitudeE6 = 31236305;
        NavigateHistoryDao.insert(last);
        // With the flag left unfinished, resuming the search screen offers this record again.
        DialogUtil.setNaviFinished(main, false);

        main.findViewById(R.id.LinearLayout_Main_Navigate).performClick();
        // setup drives the activity through resume, so the prompt is already showing when this
        // returns.
        ActivityController<CSearchPoiActivity> search = Robolectric.buildActivity(CSearchPoiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().endsWith("目的地：外滩"));
        assertTrue(BNTTSPlayer.lastSpokenText.endsWith("目的地：外滩"));
        // The shared state records a pending resume while the prompt is open.
        assertEquals(AppConfig.naviStateResume, CMainActivity.naviState);

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        harness.runFor(100);
        assertFalse(prompt.isShowing());
        Intent naviIntent = shadowOf(search.get()).getNextStartedActivity();
        assertEquals(CNavigatorActivity.class.getName(), naviIntent.getComponent().getClassName());
        assertEquals(121490317, naviIntent.getIntExtra("end_x", 0));
        assertEquals(31236305, naviIntent.getIntExtra("end_y", 0));
        // Two entries: the inserted record and the one written when guidance started.
        assertEquals(2, NavigateHistoryDao.queryAll().size());
        assertEquals("自动导航", SysLogDao.queryAll().get(0).content);

        // Guidance starts but ends without its page jump: the next resume asks again.
        Robolectric.buildActivity(CNavigatorActivity.class, naviIntent).setup();
        search.pause().resume();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog that is showing proves the prompt was built again rather than the
        // first one reused.
        assertTrue(again != prompt && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        harness.runFor(100);
        assertFalse(again.isShowing());
        // Cancel clears the pending resume by marking navigation finished.
        assertTrue(DialogUtil.isNaviFinished(main));
        assertEquals(AppConfig.IDLE, CMainActivity.naviState);
        // Cancelling may not start any activity from the search screen.
        assertEquals(null, shadowOf(search.get()).getNextStartedActivity());
    }
}
