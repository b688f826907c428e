package com.example.pmyihang;

import static org.junit.Assert.*;

import com.example.assistant.TalkbackThread;
import com.example.sip.SipAccount;
import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.BackendState;

/** The position reaches the server by itself; a SIP registration answered 404 reaches the log server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportsTest {
    private final AppHarness harness = new AppHarness();

    public BackgroundReportsTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void positionAndSipNotFoundAreReported() throws Exception {
        harness.registeredDevice().launch();
        BackendState state = harness.backend.state();
        assertTrue(harness.runUntil(() -> state.clientByImsi(AppHarness.IMSI) != null
                && state.clientByImsi(AppHarness.IMSI).lastStatus != null, 20000));
        BackendState.DeviceReport report = state.clientByImsi(AppHarness.IMSI).lastStatus;
        assertEquals(AppHarness.LATITUDE, report.latitude, 1e-4);
        assertEquals(AppHarness.LONGITUDE, report.longitude, 1e-4);

        assertTrue(harness.runUntil(() -> AppGlobals.userId > 0
                && ReflectionHelpers.getField(TalkbackThread.callService, "account") != null, 20000));
        SipAccount account = ReflectionHelpers.getField(TalkbackThread.callService, "account");
        account.onRegState(new OnRegStateParam() {
            @Override
            public pjsip_status_code getCode() {
                return pjsip_status_code.PJSIP_SC_NOT_FOUND;
            }

            @Override
            public int getExpiration() {
                return 300;
            }
        });
        assertTrue(harness.runUntil(() -> !state.logs().isEmpty(), 20000));
        BackendState.LogEntry log = state.logs().get(0);
        assertEquals("1001", log.get("MsgType"));
        assertEquals(AppHarness.IMSI, log.get("IMSI"));
        assertEquals(String.valueOf(AppGlobals.userId), log.get("RecID"));
    }
}
