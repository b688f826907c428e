/*
 * Runs a registered device whose number the backend has been told has no SIP account. It then
 * waits for two reports to land in BackendState: a device status carrying the harness's fixed
 * latitude and longitude, and a log entry. The log entry must have message type 1001, the IMSI,
 * and the user id as RecID, and the talkback thread must end in talk state 3.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;

import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendState;

/** The position reaches the server by itself; a number with no SIP account is answered 404, which reaches the log server. */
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
        harness.registeredDevice();
        // The nosip command is sent before launch, so the app's first SIP attempt already meets
        // the missing account.
        harness.backend.command("nosip " + AppHarness.MSISDN, System.out);
        harness.launch();
        BackendState state = harness.backend.state();
        // clientByImsi is called twice because the client record may not exist yet; the null check
        // guards the second call.
        assertTrue(harness.runUntil(() -> state.clientByImsi(AppHarness.IMSI) != null
                && state.clientByImsi(AppHarness.IMSI).lastStatus != null, 20000));
        BackendState.DeviceReport report = state.clientByImsi(AppHarness.IMSI).lastStatus;
        assertEquals(AppHarness.LATITUDE, report.latitude, 1e-4);
        assertEquals(AppHarness.LONGITUDE, report.longitude, 1e-4);

        // The log server's list starts empty, so the first entry to appear is the one produced by
        // the 404.
        assertTrue(harness.runUntil(() -> !state.logs().isEmpty(), 20000));
        BackendState.LogEntry log = state.logs().get(0);
        assertEquals("1001", log.get("MsgType"));
        assertEquals(AppHarness.IMSI, log.get("IMSI"));
        assertEquals(String.valueOf(AppGlobals.userId), log.get("RecID"));
        assertEquals(3, CMainActivity.talkbackThread.talkState);
    }
}
