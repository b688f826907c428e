package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.example.util.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartWithSimTest {
    private final AppHarness harness = new AppHarness();

    public StartWithSimTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void reachesTheMainScreenAndTheServers() {
        CMainActivity main = harness.registeredDevice().launch();
        assertEquals("导航", ((Button) main.findViewById(R.id.LinearLayout_Main_Navigate)).getText().toString());
        assertNotNull(CMainActivity.autoButton);
        assertTrue(harness.runUntil(() -> AppGlobals.userId > 0 && AppGlobals.connectId >= 0, 20000));
    }
}
