package com.example.pmyihang;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.example.assistant.NetCheckThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** GetUpdateInfo offers the update popup (main 1013) only for a version newer than the installed 1.0.0.0. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * One backend per test instance, stopped in tearDown.
     */
    private final Backend backend = Backend.start(0, 0);

    public UpdateCheckTest() throws Exception {
        // Routes the app's HTTP requests to the backend, so checkUpdate reads the published
        // versions.
        backend.useAsHttpProxy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aVersionNotNewerOffersNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        NetCheckThread check = new NetCheckThread(app, main, app.getPackageManager(), null, null);
        backend.state().publishVersion("1.0.0.0", "", new byte[1], "2024-05-01 08:30:00");
        check.checkUpdate();
        assertFalse(main.hasMessages(1013));

        backend.state().publishVersion("1.0.1.0", "", new byte[1], "2024-05-02 08:30:00");
        check.checkUpdate();
        assertTrue(main.hasMessages(1013));

        // A two-part version is compared too.
        main.removeMessages(1013);
        backend.state().publishVersion("1.1", "", new byte[1], "2024-05-03 08:30:00");
        check.checkUpdate();
        assertTrue(main.hasMessages(1013));
    }
}
