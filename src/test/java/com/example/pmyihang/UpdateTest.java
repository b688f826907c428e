/*
 * Checks that a newer published version is offered in the update popup, downloaded when accepted
 * and handed to the package installer. Control runs from the backend publishing the version, to
 * launch, the popup checks and the click, then to the app's exit with status 0, after which the
 * install Intent is read.
 */
package com.example.pmyihang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.pmyihang.ExitCatchingRunner.AppExit;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ExitCatchingRunner.class)
public class UpdateTest {
    private final AppHarness harness = new AppHarness();

    public UpdateTest() throws Exception {}

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[300 * 1024];
        harness.backend.state().publishVersion("1.0.1.0", "修复", apk, "2024-05-01 08:30:00");
        CMainActivity main = harness.registeredDevice().launch();
        assertTrue(harness.runUntil(() -> CMainActivity.popupWindow != null && CMainActivity.popupWindow.isShowing(), 20000));
        View popup = CMainActivity.popupWindow.getContentView();
        assertEquals("PMYiHang v1.0.1.0", text(popup, R.id.tex_name_dialog_update));
        // 300 * 1024 = 307200 bytes, which over 1024 * 1024 is about 0.293, shown to two decimals
        // as 0.29M.
        assertEquals("0.29M", text(popup, R.id.tex_size_dialog_update));
        assertEquals("2024-05-01", text(popup, R.id.tex_date_dialog_update));

        popup.findViewById(R.id.tex_update_dialog_update).performClick();
        // Accepting ends in the app exiting; runFor throws that exit as AppExit, and the checks
        // after it read the state left behind.
        AppExit exit = assertThrows(AppExit.class, () -> harness.runFor(20000));
        assertEquals(0, exit.status);
        assertEquals("100%", main.updateProgressText.getText().toString());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Comparing the file at the Intent's data path with the published bytes proves the whole
        // package arrived.
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
