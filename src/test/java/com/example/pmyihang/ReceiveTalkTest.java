/*
 * Uses a TalkPeer to bring a second member online and start a talk in the group. The test then
 * follows the app's TalkbackThread through three states. It reaches talkState 8 with a spoken
 * announcement, then 1 once the peer's SIP call is accepted and the talking icon shows. It returns
 * to 0 with the icon hidden when the peer ends the conference. The peer is created and the app is
 * launched idle before the peer goes online.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.assistant.TalkbackThread;
import com.example.call.SysLogDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTalkTest {
    private final AppHarness harness = new AppHarness();

    public ReceiveTalkTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void invitationAndMemberCallJoinTheTalkUntilTheServerEndsIt() throws Exception {
        TalkPeer peer = new TalkPeer(harness);
        TalkPeer.launchIdle(harness);
        peer.online();

        peer.startTalk();
        // State 8 is reached from the invitation alone, before any SIP call arrives.
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 8, 10000));
        assertEquals("车队一组有对讲发起。", BNTTSPlayer.lastSpokenText);

        TalkPeer.sipCall(TalkPeer.MSISDN);
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 1
                && CMainActivity.talkingIcon.getVisibility() == View.VISIBLE, 10000));
        // The accepted call is kept in sipManager's calls map under the number 13900139000 as a
        // long.
        assertTrue(TalkbackThread.sipManager.calls.containsKey(13900139000L));
        assertTrue(SysLogDao.queryAll().stream().anyMatch(s -> "接入对讲".equals(s.content) && "车队一组".equals(s.remark)));

        // The id sent in the end request is that of the first conference in backend state.
        peer.endTalk(harness.backend.state().conferences().get(0).id);
        assertTrue(harness.runUntil(() -> CMainActivity.talkbackThread.talkState == 0
                && CMainActivity.talkingIcon.getVisibility() == View.GONE, 10000));
    }
}
