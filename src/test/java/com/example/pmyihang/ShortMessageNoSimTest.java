/*
 * With no SIM (IMSI and number both null), the message button may only show the missing-SIM toast
 * and must start no activity.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Without a SIM there is no message service: the 简讯 button only says so. */
@RunWith(RobolectricTestRunner.class)
public class ShortMessageNoSimTest {
    private final AppHarness harness = new AppHarness();

    public ShortMessageNoSimTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void shortMessageButtonToastsWithoutSim() {
        CMainActivity main = harness.device(null, null).launch();
        // Startup without a SIM shows the same toast, so the toasts are cleared to make the
        // assertion prove the click's own toast.
        ShadowToast.reset();
        CMainActivity.shortMessageButton.performClick();
        assertEquals("监测不到SIM卡，请先插入SIM卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
