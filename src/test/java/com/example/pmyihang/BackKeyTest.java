/*
 * Checks the main screen's double-back rule. A first back press only shows the toast. A second
 * press 2.5 seconds later counts as a first press again. A second press within the window makes
 * the app call System.exit(0), which ExitCatchingRunner turns into an AppExit.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;

import com.example.pmyihang.ExitCatchingRunner.AppExit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(ExitCatchingRunner.class)
public class BackKeyTest {
    private final AppHarness harness = new AppHarness();

    public BackKeyTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void firstBackOnlyWarnsAndTheSecondWithinTwoSecondsExits() {
        CMainActivity main = harness.device(null, null).launch();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2500 ms lies past the two-second window named in the test, so the next press must warn
        // again rather than exit.
        harness.runFor(2500);
        assertFalse(main.isFinishing());

        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        harness.runFor(1000);
        main.onBackPressed();
        // onBackPressed itself does not throw here; the exit comes while the harness advances the
        // clock, hence assertThrows around runFor.
        assertEquals(0, assertThrows(AppExit.class, () -> harness.runFor(1000)).status);
        assertTrue(main.isFinishing());
    }
}
