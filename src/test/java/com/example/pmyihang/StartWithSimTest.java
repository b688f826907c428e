package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void reachesTheMainScreenAndTheServers() {
        CMainActivity main = harness.registeredDevice().launch();
        assertMainButtonsBound(main);
        assertTrue(harness.runUntil(() -> AppGlobals.userId > 0 && AppGlobals.connectId >= 0, 20000));
    }
}
