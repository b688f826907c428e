/*
 * Starts a talk the same way StartTalkTest does, then clicks the talk button a second time. The
 * backend must mark the conference ended, the talk state must return to 0 with the talking icon
 * gone, and no SIP call may remain.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.assistant.TalkbackThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopTalkTest {
    private final AppHarness harness = new AppHarness();

    public StopTalkTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void talkButtonEndsTheConferenceAndHangsUp() throws Exception {
        TalkPeer peer = new TalkPeer(harness);
        CMainActivity main = TalkPeer.launchIdle(harness);
        peer.online();
        View talk = main.findViewById(R.id.LinearLayout_Main_Talkback);
        talk.performClick();
        // Waits for talk state 1, so that the second click acts on an established talk.
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 1, 20000));

        talk.performClick();

        assertTrue(harness.runUntil(() -> harness.backend.state().conferences().get(0).ended, 10000));
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 0
                && CMainActivity.talkingIcon.getVisibility() == View.GONE, 10000));
        assertTrue(TalkbackThread.sipManager.calls.isEmpty());
    }
}
