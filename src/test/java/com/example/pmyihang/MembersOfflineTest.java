/*
 * A group peer exists but is never heard on UDP, so when the talkback button is pressed every
 * member counts as offline. The app must show the 好友全部不在线 toast, keep talk state at 0, and leave
 * the SIP manager with no calls.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.assistant.TalkbackThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MembersOfflineTest {
    private final AppHarness harness = new AppHarness();

    public MembersOfflineTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void talkWithEveryMemberOfflineDialsNobody() throws Exception {
        // The peer only has to be in the group; staying silent is what makes every member offline.
        new TalkPeer(harness); // in the group, never heard on UDP
        CMainActivity main = TalkPeer.launchIdle(harness);

        main.findViewById(R.id.LinearLayout_Main_Talkback).performClick();

        assertTrue(harness.runUntil(() -> "好友全部不在线，不可发起对讲".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, CMainActivity.talkbackThread.talkState);
        // Checking the SIP calls as well as the state shows that no call was even started.
        assertTrue(TalkbackThread.sipManager.calls.isEmpty());
    }
}
