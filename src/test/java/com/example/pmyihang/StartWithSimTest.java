/*
 * Launches a registered device and checks the four main buttons, then the session with the
 * servers. Login must give a user id, heartbeats must be counted, and the connect id must match
 * the backend's. A status report must carry the harness latitude, and a pushed news line must show
 * in the marquee and be stored.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.example.call.NewsDao;
import com.example.message.RollingNews;
import com.example.util.AppGlobals;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendState;

@RunWith(RobolectricTestRunner.class)
public class StartWithSimTest {
    private final AppHarness harness = new AppHarness();

    public StartWithSimTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * Shared with StartWithoutSimTest: ids and labels are matched by index, and each failure
     * message names the label.
     */
    static void assertMainButtonsBound(CMainActivity main) {
        int[] ids = {R.id.LinearLayout_Main_Navigate, R.id.LinearLayout_Main_Talkback,
                R.id.LinearLayout_Main_ShortMessage, R.id.CMainActivity_BT_Dialout};
        String[] labels = {"导航", "对讲", "简讯", "客服中心"};
        for (int i = 0; i < ids.length; i++) {
            Button button = (Button) main.findViewById(ids[i]);
            assertEquals(labels[i], button.getText().toString());
            assertTrue(labels[i], button.hasOnClickListeners());
        }
    }

    /** The start, then the session with both servers: login, heartbeat (1009), device status, a pushed news line. */
    @Test
    public void reachesTheMainScreenAndTheServers() {
        CMainActivity main = harness.registeredDevice().launch();
        assertMainButtonsBound(main);
        // Both a login and at least one heartbeat must happen within 20 s.
        assertTrue(harness.runUntil(() -> AppGlobals.userId > 0 && AppGlobals.heartbeatCount > 0, 20000));
        BackendState state = harness.backend.state();
        assertEquals(state.clientByImsi(AppHarness.IMSI).connectId, AppGlobals.connectId);
        assertTrue(harness.runUntil(() -> state.clientByImsi(AppHarness.IMSI).lastStatus != null, 10000));
        // The reported latitude may differ from the harness value by at most 1e-4.
        assertEquals(AppHarness.LATITUDE, state.clientByImsi(AppHarness.IMSI).lastStatus.latitude, 1e-4);

        // pushNews returns the id that the stored news row must carry.
        int newsId = harness.backend.udp().pushNews(AppHarness.MSISDN, "前方施工请绕行", 600, true);
        assertTrue(harness.runUntil(() -> CMainActivity.marqueeText.getText().toString().contains("前方施工请绕行"), 15000));
        List<RollingNews> stored = NewsDao.getUnexpiredNews();
        // Exactly one unexpired row: the one just pushed.
        assertEquals(1, stored.size());
        assertEquals(newsId, stored.get(0).id);
    }
}
