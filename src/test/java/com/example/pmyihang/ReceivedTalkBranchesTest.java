/*
 * Reaches the same joined talk as the invitation flow, then exercises two branches: a SIP call
 * from a number outside the active group, and ending the talk from the app's own talkback button.
 * The refusal shows up only as a log line under the MyTestLog tag and as the caller's absence from
 * sipManager's calls. The hang-up is checked against the packets the backend received and against
 * the state of its conference.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.assistant.TalkbackThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReceivedTalkBranchesTest {
    private final AppHarness harness = new AppHarness();

    public ReceivedTalkBranchesTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void outsiderGetsBusyAndStoppingSendsNoConferenceEnd() throws Exception {
        TalkPeer peer = new TalkPeer(harness);
        CMainActivity main = TalkPeer.launchIdle(harness);
        peer.online();
        peer.startTalk();
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 8, 10000));
        TalkPeer.sipCall(TalkPeer.MSISDN);
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 1, 10000));

        // A number outside the active group is refused with 486 Busy Here.
        TalkPeer.sipCall("13700137000");
        // ShadowLog keeps the app's Log output, so the busy reason in the log is the visible trace
        // of the refused call.
        assertTrue(harness.runUntil(() -> ShadowLog.getLogsForTag("MyTestLog").stream()
                .anyMatch(l -> l.msg.contains("getLastReason():Busy Here")), 10000));
        assertFalse(TalkbackThread.sipManager.calls.containsKey(13700137000L));

        // The talk was started by the peer: the button hangs up without a conference end.
        main.findViewById(R.id.LinearLayout_Main_Talkback).performClick();
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 0, 10000));
        // An extra half second gives any late packet time to reach the backend before it is
        // checked.
        harness.runFor(500);
        // No received packet may carry id 0xD6, and the backend's first conference must remain
        // open.
        assertTrue(harness.backend.state().received().stream().noneMatch(r -> r.pktId == 0xD6));
        assertFalse(harness.backend.state().conferences().get(0).ended);
    }
}
