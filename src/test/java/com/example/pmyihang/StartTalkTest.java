/*
 * With the peer seeded and registered online, one click of the talk button must reach talk state 1
 * with the talking icon shown. The backend's first conference must list its first party online,
 * and the SIP call to the peer must be stored under the peer's number, with that number in the
 * remote URI.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.assistant.TalkbackThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTalkTest {
    private final AppHarness harness = new AppHarness();

    public StartTalkTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void talkButtonDialsTheOnlineMemberAndTalks() throws Exception {
        TalkPeer peer = new TalkPeer(harness);
        // launchIdle returns once the talk thread is idle and one group is known. Only then does
        // the peer register on UDP.
        CMainActivity main = TalkPeer.launchIdle(harness);
        peer.online();

        main.findViewById(R.id.LinearLayout_Main_Talkback).performClick();

        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 1
                && CMainActivity.talkingIcon.getVisibility() == View.VISIBLE, 20000));
        assertTrue(harness.backend.state().conferences().get(0).parties.get(0).online);
        assertEquals("sip:13900139000@sip.talkback.example",
                TalkbackThread.sipManager.calls.get(13900139000L).getInfo().getRemoteUri());
    }
}
