/*
 * Robolectric tests that drive the app's network code against a local Backend. The first test
 * checks that NetworkThread drops a UDP news packet whose magic is in the other byte order, yet
 * still delivers the server's valid packet. The second checks that an IsRegister answer for an
 * unknown SIM leaves the user unset. Each test gets its own Backend, which serves the app's HTTP
 * and is stopped in tearDown.
 */
package com.example.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.message.RollingNews;
import com.example.message2.AuthRequest;
import com.example.net.UdpSender;
import com.example.util.AppGlobals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServerErrorPathsTest {
    private static final String IMSI = "460001234567890";
    /**
     * A field initializer, so each test method gets a fresh backend, because JUnit creates one
     * instance per test.
     */
    private final Backend backend = Backend.start(0, 0);

    public ServerErrorPathsTest() throws Exception {
        backend.useAsHttpProxy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void packetWithWrongMagicIsDropped() throws Exception {
        backend.seedUser(IMSI, "13800138000", "张三");
        AppGlobals.locCenterIp = "127.0.0.1";
        AppGlobals.locCenterPort = backend.udpPort();
        List<Object> news = new ArrayList<>();
        // Bound to the main looper, so its messages run only when the test idles that looper.
        Handler worker = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1005) {
                    news.add(msg.obj);
                }
            }
        };
        UdpSender udp = new UdpSender();
        // The same handler fills every handler slot, so news reaches the list whichever slot it is
        // sent to.
        NetworkThread network = new NetworkThread(worker, worker, worker, worker, worker, worker, worker, udp);
        AuthRequest login = new AuthRequest();
        login.account = IMSI;
        udp.sendRegister(login);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time for the backend to record the register packet, which gives
        // the phone's UDP address.
        while (backend.state().clientByImsi(IMSI) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        InetSocketAddress phone = backend.state().clientByImsi(IMSI).address;

        // A whole news packet, its magic in the other byte order; then the server's own.
        ByteBuffer bad = ByteBuffer.allocate(12 + 496).putInt(0, 0x10710000).putShort(4, (short) 496)
                .putShort(10, (short) 0x0464).putInt(12, 99).putInt(20, Integer.MAX_VALUE);
        // The text starts at offset 108 of the buffer, which is 96 bytes into the 496-byte body
        // after the 12-byte header.
        bad.position(108);
        // The char view uses the buffer's big-endian order with 2 bytes per char, the layout that
        // ByteCodec.toString reads.
        bad.asCharBuffer().put("坏包");
        try (DatagramSocket s = new DatagramSocket()) {
            // Sent from a separate socket straight to the phone's address, before the backend
            // pushes the good packet.
            s.send(new DatagramPacket(bad.array(), bad.capacity(), phone));
        }
        int id = backend.udp().pushNews("13800138000", "好包", 600, false);

        // Runs on the test thread; any 1005 it sends waits on the main looper until that looper is
        // idled.
        network.dispatchPacket();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one: the byte-swapped packet added nothing, and the good packet added its
        // RollingNews with the id the backend returned.
        assertEquals(1, news.size());
        assertEquals(id, ((RollingNews) news.get(0)).id);
        assertEquals("好包", ((RollingNews) news.get(0)).content);
    }

    @Test
    public void isRegisterOtherThanState2LeavesTheUserUnset() {
        backend.seedUser("460009999999999", "13900139000", "李四");
        // The seeded user has a different IMSI, so the backend knows no user with this one.
        AppGlobals.imsiCode = IMSI; // this SIM is not registered
        NetCheckThread check = new NetCheckThread(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), null, null, null);
        // Called directly on the test thread, so the request is done before the assertions run.
        check.checkRegistration();
        assertTrue(backend.http().requests().contains("/PMYiHangSrv/ChangeData/IsRegister"));
        assertEquals(-1L, AppGlobals.userId);
        assertNotEquals(2, AppGlobals.registerState);
    }
}
