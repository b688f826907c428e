/*
 * With no SIM, startup shows the missing-SIM toast but still binds all four main buttons, through
 * StartWithSimTest's helper, and never creates the network-check thread.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartWithoutSimTest {
    private final AppHarness harness = new AppHarness();

    public StartWithoutSimTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void toastsTheMissingSimAndStillReachesTheMainScreen() {
        CMainActivity main = harness.device(null, null).launch();
        StartWithSimTest.assertMainButtonsBound(main);
        assertEquals("监测不到SIM卡，请先插入SIM卡", ShadowToast.getTextOfLatestToast());
        assertNull(CMainActivity.netCheckThread);
    }
}
