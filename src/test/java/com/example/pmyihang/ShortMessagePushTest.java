/*
 * Pushes a message through the backend's UDP side and checks each effect: the notification, the
 * spoken text, the unread icon and the unread count. It then opens the list from the
 * notification's own intent. A second push, with its play flag off, must appear at the top of the
 * open list without being spoken.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.TextMsgDao;
import com.example.message.NewsItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a pushed message is stored and spoken, notified, flagged unread, and added to the open list. */
@RunWith(RobolectricTestRunner.class)
public class ShortMessagePushTest {
    private final AppHarness harness = new AppHarness();

    public ShortMessagePushTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void pushedMessageIsNotifiedThenAddedToTheOpenList() {
        CMainActivity main = harness.registeredDevice().launch();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is retried until it returns a positive value within 20 s, because the app has
        // to finish connecting before the backend can reach it.
        assertTrue(harness.runUntil(() -> harness.backend.udp()
                .pushMessage(AppHarness.MSISDN, "路况", "前方拥堵", true, 600) > 0, 20000));
        // The app posts its new-message notification under id 0.
        assertTrue(harness.runUntil(() -> shadowOf(nm).getNotification(0) != null, 20000));

        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("收到1条新简讯", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("收到新简讯,路况;前方拥堵", BNTTSPlayer.lastSpokenText);
        assertEquals(View.VISIBLE, CMainActivity.newMessageIcon.getVisibility());
        assertEquals(1, TextMsgDao.getUnreadCount());

        // The notification opens the list; a message pushed while it is open joins it at the top.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CShortNewsActivity.class.getName(), open.getComponent().getClassName());
        CShortNewsActivity list = Robolectric.buildActivity(CShortNewsActivity.class, open).setup().get();
        ListView lv = list.findViewById(R.id.ShortNews_lv);
        assertEquals(1, lv.getAdapter().getCount());
        // Opening the list removes notification 0.
        assertNull(shadowOf(nm).getNotification(0));
        assertTrue(harness.runUntil(() -> harness.backend.udp()
                .pushMessage(AppHarness.MSISDN, "天气", "明日有雨", false, 600) > 0, 20000));
        // The second message arrives asynchronously, so the adapter count is polled until it goes
        // from 1 to 2.
        assertTrue(harness.runUntil(() -> lv.getAdapter().getCount() == 2, 20000));
        // The list is newest first, so row 0 is the message just pushed.
        assertEquals("天气", ((NewsItem) lv.getAdapter().getItem(0)).headLine);
        assertEquals("收到新简讯,路况;前方拥堵", BNTTSPlayer.lastSpokenText); // its play flag is off
    }
}
