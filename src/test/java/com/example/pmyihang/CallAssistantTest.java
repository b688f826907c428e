/*
 * Seeds a user whose assistant number is ASSISTANT, launches the main screen, and waits until the
 * call monitor exists and the number has reached AppGlobals.i66Phone. Tapping the logo must show
 * the call overlay, start an ACTION_CALL intent to that number, and log the call. The overlay's
 * cancel button removes the overlay at once, then ends the call through TelephonyStub and removes
 * the black background. With an empty assistant number the logo starts nothing and the newest log
 * entry stays the same.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.call.SysLogDao;
import com.example.util.AppGlobals;
import com.phone.internal.telephony.TelephonyStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 2: the logo rings the personal assistant; the overlay's cancel button hangs up at once. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantTest {
    private static final String ASSISTANT = "13566667777";
    private final AppHarness harness = new AppHarness();

    public CallAssistantTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void logoDialsTheAssistantAndCancelHangsUp() {
        harness.backend.seedUser(AppHarness.IMSI, AppHarness.MSISDN, "张三", "车队一组").i66Phone = ASSISTANT;
        CMainActivity main = harness.device(AppHarness.IMSI, AppHarness.MSISDN).launch();
        assertTrue(harness.runUntil(() -> CMainActivity.callMonitor != null && ASSISTANT.equals(AppGlobals.i66Phone), 20000));
        // The shadow of the activity's static window manager reports which overlay views are
        // currently attached.
        ShadowWindowManagerImpl wm = Shadow.extract(CMainActivity.windowManager);
        // Clearing the intents started during launch makes getNextStartedActivity return the call
        // intent below.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.logo).performClick();
        assertTrue(harness.runUntil(() -> wm.getViews().contains(CMainActivity.startView), 10000));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ASSISTANT, call.getDataString());
        assertEquals("呼叫私人助理", SysLogDao.queryAll().get(0).content);

        // The end-call count is read before cancelling, so the wait detects exactly one more
        // hang-up.
        int ended = TelephonyStub.endCallCount;
        CMainActivity.cancelButton.performClick();
        // The overlay is already gone right after the click, while the hang-up and the background
        // removal are awaited.
        assertFalse(wm.getViews().contains(CMainActivity.startView));
        assertTrue(harness.runUntil(() -> TelephonyStub.endCallCount == ended + 1, 10000));
        assertTrue(harness.runUntil(() -> !wm.getViews().contains(main.blackBackground), 3000));

        // Blanking the global directly is enough to switch the logo to its no-number case, as the
        // asserts that follow show.
        AppGlobals.i66Phone = "";
        main.findViewById(R.id.logo).performClick();
        harness.runFor(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("呼叫私人助理", SysLogDao.queryAll().get(0).content);
    }
}
