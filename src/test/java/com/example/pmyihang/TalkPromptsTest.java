/*
 * Runs under ExitCatchingRunner, whose AppExit carries the exit status when the app exits. First,
 * SIP is forced offline to bring up the APN prompt, whose positive button opens the APN settings.
 * Then the network is switched to LTE and Carriers is installed under the "telephony" authority,
 * which brings up the restart prompt. Its positive button must exit with status 0, start
 * RestartService, and log the device out at the backend.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.example.assistant.SipManager;
import com.example.util.RestartService;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(ExitCatchingRunner.class)
public class TalkPromptsTest {
    private final AppHarness harness = new AppHarness();

    public TalkPromptsTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** The phone's APN table: one current "net" APN, which is also the preferred one. */
    public static class Carriers extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, whatever the uri, projection or selection: one
         * default APN.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "apn", "type"});
            c.addRow(new Object[] {"1", "cmnet", "default"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void offlineSipOpensTheApnPromptAndAUsableApnTheRestartPrompt() throws Exception {
        // The peer is only seeded, so launchIdle finds its group; it never registers online in
        // this test.
        new TalkPeer(harness);
        CMainActivity main = TalkPeer.launchIdle(harness);
        View talk = main.findViewById(R.id.LinearLayout_Main_Talkback);

        // SIP not registered: the APN prompt after 3 s; "设置" opens the APN settings.
        SipManager.online = false;
        talk.performClick();
        assertTrue(harness.runUntil(() -> CMainActivity.apnDialog != null && CMainActivity.apnDialog.isShowing(), 5000));
        CMainActivity.apnDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the settings activity start after the click.
        harness.runFor(100);
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // A usable net APN on 4G: the restart prompt; "马上重启" restarts, logs out and exits.
        harness.mobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
        Robolectric.setupContentProvider(Carriers.class, "telephony");
        talk.performClick();
        assertTrue(harness.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() == CMainActivity.restartDialog
                && CMainActivity.restartDialog.isShowing(), 2000));
        CMainActivity.restartDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // assertThrows returns the AppExit, and its status is the exit code.
        assertEquals(0, assertThrows(ExitCatchingRunner.AppExit.class, () -> harness.runFor(100)).status);
        assertEquals(RestartService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Logout reaches the backend asynchronously, so it is polled for up to 5 s.
        assertTrue(harness.runUntil(() -> harness.backend.state().clientByImsi(AppHarness.IMSI).loggedOut, 5000));
    }
}
