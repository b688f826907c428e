package com.example.pmyihang;

import android.telephony.TelephonyManager;

import com.example.assistant.SipManager;
import com.example.assistant.TalkbackThread;
import com.example.message2.AuthRequest;
import com.example.message2.CalledEntry;
import com.example.message2.ConferStart;
import com.example.message2.ConferenceEnd;
import com.example.message2.Member;
import com.example.net.UdpSender;
import com.example.util.AppGlobals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.pjsip.pjsua2.Account;

/**
 * The talk group's other member ("李四"): seeded on the Backend, heard on UDP through a UdpSender
 * of its own, and able to call this phone over SIP.
 */
final class TalkPeer {
    static final String IMSI = "460009876543210";
    static final String MSISDN = "13900139000";
    final UdpSender udp;

    TalkPeer(AppHarness harness) throws Exception {
        harness.backend.seedUser(IMSI, MSISDN, "李四", "车队一组");
        udp = new UdpSender();
    }

    /** Launches the app on a 2G network (the APN check says no) and waits until the talk button is idle. */
    static CMainActivity launchIdle(AppHarness harness) {
        CMainActivity main = harness.registeredDevice().mobileNetwork(TelephonyManager.NETWORK_TYPE_EDGE).launch();
        if (!harness.runUntil(() -> CMainActivity.talkbackThread != null && CMainActivity.talkbackThread.talkState == 0
                && AppGlobals.conferGroups.size() == 1, 30000)) {
            throw new AssertionError("SIP registration or the group list did not arrive");
        }
        return main;
    }

    /** Registers on the UDP server, which then counts this phone online for three heartbeats. */
    void online() throws Exception {
        AuthRequest auth = new AuthRequest();
        auth.account = IMSI;
        udp.sendRegister(auth);
    }

    /** Asks for a talk with the app's phone (0xD4). */
    void startTalk() throws Exception {
        ConferStart cs = new ConferStart();
        cs.conferId = (int) AppGlobals.activeConferId;
        cs.partyCount = 2;
        cs.callerNumber = Long.parseLong(MSISDN);
        cs.callerImsi = Long.parseLong(IMSI);
        Member m = new Member();
        m.number = Long.parseLong(AppHarness.MSISDN);
        m.imsi = Long.parseLong(AppHarness.IMSI);
        cs.members = new ArrayList<Member>();
        cs.members.add(m);
        udp.sendConferStart(cs);
    }

    /** Ends its talk (0xD6). */
    void endTalk(int conferenceId) throws Exception {
        ConferenceEnd end = new ConferenceEnd();
        end.conferenceId = conferenceId;
        end.partyCount = 2;
        end.timestamp = Long.parseLong(IMSI);
        CalledEntry ce = new CalledEntry();
        ce.number = Long.parseLong(AppHarness.MSISDN);
        end.calledList = new ArrayList<CalledEntry>();
        end.calledList.add(ce);
        udp.sendConferenceEnd(end);
    }

    /** An INVITE from number reaches the app's SIP account, on the SIP thread. */
    static void sipCall(String number) throws Exception {
        Field account = SipManager.class.getDeclaredField("account");
        account.setAccessible(true);
        Method receive = Account.class.getDeclaredMethod("receiveCall", String.class);
        receive.setAccessible(true);
        Object acc = account.get(TalkbackThread.sipManager);
        TalkbackThread.sipManager.getMessageHandler().post(() -> {
            try {
                receive.invoke(acc, "sip:" + number + "@sip.talkback.example");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
