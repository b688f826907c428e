/*
 * Opens the download screen from the main screen's 更多 menu (Menu.FIRST + 2) on a device given no
 * IMSI or number. It checks that the screen's tab host is shown, that the screen posts a
 * notification whose content intent reopens the same download activity, and that the back button
 * finishes it.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    private final AppHarness harness = new AppHarness();

    public DownloadScreenTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void downloadMenuShowsTheDownloadViewAndItsNotification() {
        CMainActivity main = harness.device(null, null).launch();
        // The menu item is clicked before the download text view, the same order the other 更多-menu
        // tests use.
        shadowOf(main).clickMenuItem(Menu.FIRST + 2);
        main.findViewById(R.id.CMainActivity_TV_Download).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CDownloadActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the very intent the main screen started, so its extras match
        // a real launch.
        CDownloadActivity download = Robolectric.buildActivity(CDownloadActivity.class, started).setup().get();
        assertTrue(download.findViewById(R.id.tabhost_nav).isShown());
        // Only the first posted notification is examined. Its saved pending intent must name the
        // component that was started above.
        Notification progress = shadowOf(download.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(started.getComponent(), shadowOf(progress.contentIntent).getSavedIntent().getComponent());
        download.findViewById(R.id.downloadcenter_bnsdk_title_backbtn).performClick();
        assertTrue(download.isFinishing());
    }
}
