/*
 * Walks through the version screen: a main-activity menu item, then the version text, starts
 * CVersionActivity. That screen's link starts a browser VIEW Intent, and its back view finishes
 * it.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionScreenTest {
    private final AppHarness harness = new AppHarness();

    public VersionScreenTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void versionMenuOpensTheScreenWhoseLinkOpensTheBrowser() {
        CMainActivity main = harness.device(null, null).launch();
        // Selects options item Menu.FIRST + 2, which must make the txv_Version view clicked next
        // reachable.
        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        main.findViewById(R.id.txv_Version).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CVersionActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the started Intent rather than launching it, so the Intent is
        // replayed here into a real CVersionActivity.
        CVersionActivity version = Robolectric.buildActivity(CVersionActivity.class, started).setup().get();
        version.findViewById(R.id.version_link).performClick();
        Intent browser = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/install/phone.html", browser.getDataString());
        version.findViewById(R.id.Version_back).performClick();
        assertTrue(version.isFinishing());
    }
}
