/*
 * Follows one service-centre call placed with the main screen's dial button. The overlay and a
 * black background appear, an ACTION_CALL intent goes to the backend's phoneCallCenter number, and
 * the log gets its entry. The shadow telephony then drives the call. Going off-hook turns the
 * speakerphone on. Returning to idle ends the call once through TelephonyStub, removes the overlay
 * and the background, and turns the speaker off. A separately built navigator's right-hand button
 * must then bring back the overlay and the same number.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.example.call.SysLogDao;
import com.example.util.AppGlobals;
import com.phone.internal.telephony.TelephonyStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 1: 客服中心 (main screen, then the navigator) rings the service centre hands-free. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceCentreTest {
    private final AppHarness harness = new AppHarness();

    public CallServiceCentreTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void dialsWithTheOverlayAndCleansUpWhenTheCallEnds() {
        CMainActivity main = harness.registeredDevice().launch();
        // The dial assertions below need both the call monitor and the centre number, so both are
        // awaited before the click.
        assertTrue(harness.runUntil(() -> CMainActivity.callMonitor != null && AppGlobals.phoneCallCenter != null, 20000));
        TelephonyManager tm = (TelephonyManager) harness.app().getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager am = (AudioManager) harness.app().getSystemService(Context.AUDIO_SERVICE);
        ShadowWindowManagerImpl wm = Shadow.extract(CMainActivity.windowManager);
        // Dropping the intents from launch leaves the call intent as the next one.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.CMainActivity_BT_Dialout).performClick();
        assertTrue(harness.runUntil(() -> wm.getViews().contains(CMainActivity.startView), 10000));
        assertTrue(wm.getViews().contains(main.blackBackground));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + harness.backend.state().phoneCallCenter, call.getDataString());
        assertEquals("呼叫客服中心", SysLogDao.queryAll().get(0).content);

        // The off-hook state is reported with the centre's number, as during a real outgoing call
        // to it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, harness.backend.state().phoneCallCenter);
        assertTrue(harness.runUntil(am::isSpeakerphoneOn, 10000));

        // The count is taken before going idle, so the wait below detects exactly one more
        // endCall.
        int ended = TelephonyStub.endCallCount;
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(harness.runUntil(() -> TelephonyStub.endCallCount == ended + 1, 10000));
        // The overlay is checked right after the wait, but the background and the speaker are
        // allowed up to 3 more seconds.
        assertFalse(wm.getViews().contains(CMainActivity.startView));
        assertTrue(harness.runUntil(() -> !wm.getViews().contains(main.blackBackground) && !am.isSpeakerphoneOn(), 3000));

        // The navigator is built on its own, without the main screen starting it. Its call intent
        // still turns up among the main activity's started activities, not the navigator's.
        CNavigatorActivity navigator = Robolectric.buildActivity(CNavigatorActivity.class).setup().get();
        navigator.findViewById(R.id.CNavigate_IV_right2).performClick();
        assertTrue(harness.runUntil(() -> wm.getViews().contains(CMainActivity.startView), 10000));
        assertEquals("tel:" + harness.backend.state().phoneCallCenter,
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
