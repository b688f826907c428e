/*
 * Presses exit in the 更多 menu on a registered device and checks the shutdown. System.exit(0) must
 * surface as an AppExit while the harness runs, and the newest log entry must be 登出. The latest
 * wake lock must be released, the screen-off timeout must read 60000 ms, and the activity must be
 * finishing. Finally, the looper thread behind each of the seven worker handlers must have ended.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;

import com.example.call.SysLogDao;
import com.example.pmyihang.ExitCatchingRunner.AppExit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(ExitCatchingRunner.class)
public class ExitTest {
    private final AppHarness harness = new AppHarness();

    public ExitTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void exitFromTheMoreMenuStopsEverythingAndEndsTheProcess() throws Exception {
        CMainActivity main = harness.registeredDevice().launch();
        // Waiting for networkThread keeps networkThread.getHandler() in the loop below from
        // meeting a null.
        assertTrue(harness.runUntil(() -> CMainActivity.networkThread != null, 20000));
        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        main.findViewById(R.id.txv_Exit).performClick();

        // The exit happens within two seconds of the click while the clock advances, which is why
        // runFor throws and the click does not.
        AppExit exit = assertThrows(AppExit.class, () -> harness.runFor(2000));
        assertEquals(0, exit.status);
        assertEquals("登出", SysLogDao.queryAll().get(0).content);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(60000, Settings.System.getLong(main.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(main.isFinishing());
        for (Handler worker : new Handler[] { CMainActivity.netCheckThread.getCheckHandler(),
                CMainActivity.callMonitor.getMonitorHandler(), CMainActivity.networkThread.getHandler(),
                CMainActivity.newsThread.getHandler(), CMainActivity.talkbackThread.getHandler(),
                CMainActivity.locationThread.getHandler(), CMainActivity.naviThread.getNaviHandler() }) {
            // Each handler's looper gives the thread it runs on. join waits up to 5 seconds for
            // that thread, and its name becomes the failure message if it is still alive.
            Thread thread = worker.getLooper().getThread();
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }
}
