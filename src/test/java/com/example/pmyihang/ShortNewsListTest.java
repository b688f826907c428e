/*
 * Opens the message list from the main screen's button and checks that both inserted messages are
 * listed. It then narrows them with a search, stops speech, and checks that the navigator's
 * message icon opens the same list. It also holds message(), the row builder that
 * ShortMessageStoreTest imports.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.call.TextMsgDao;
import com.example.message.NewsItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 3: the main screen's 简讯 button opens the message list, which searches and stops speech. */
@RunWith(RobolectricTestRunner.class)
public class ShortNewsListTest {
    private final AppHarness harness = new AppHarness();

    public ShortNewsListTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * The timestamp is the current time in seconds and the message expires 600 s later. The sender
     * and receiver are fixed, and only the id and texts come from the caller.
     */
    static NewsItem message(int id, String headLine, String text) {
        NewsItem m = new NewsItem();
        m.id = id;
        m.timeStamp = (int) (System.currentTimeMillis() / 1000);
        m.expireTime = m.timeStamp + 600;
        m.sender = "服务中心";
        m.receiver = AppHarness.MSISDN;
        m.headLine = headLine;
        m.text = text;
        return m;
    }

    @Test
    public void shortMessageButtonListsSearchesAndStopsSpeech() {
        CMainActivity main = harness.registeredDevice().launch();
        // The rows are inserted after launch but before the list opens, which loads them when it
        // is created.
        TextMsgDao.insert(message(1, "路况", "前方拥堵"));
        TextMsgDao.insert(message(2, "天气", "明日有雨"));

        CMainActivity.shortMessageButton.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CShortNewsActivity.class.getName(), started.getComponent().getClassName());
        CShortNewsActivity list = Robolectric.buildActivity(CShortNewsActivity.class, started).setup().get();
        ListView lv = list.findViewById(R.id.ShortNews_lv);
        assertEquals(2, lv.getAdapter().getCount());

        ((EditText) list.findViewById(R.id.ShortNews_EditText)).setText("拥堵");
        list.findViewById(R.id.ShortNews_Imgeview).performClick();
        // "拥堵" occurs only in message 1's text, not in its headline, so the search matches body
        // text.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("路况", ((NewsItem) lv.getAdapter().getItem(0)).headLine);

        // The log is cleared so the stop entry is at index 0 of the BNTTSPlayer tag.
        ShadowLog.clear();
        list.findViewById(R.id.ShortNews_stop_broadcast).performClick();
        assertEquals("stop", ShadowLog.getLogsForTag("BNTTSPlayer").get(0).msg);

        // The navigator's message icon opens the same list.
        CNavigatorActivity navigator = Robolectric.buildActivity(CNavigatorActivity.class).setup().get();
        navigator.findViewById(R.id.CNavigate_IV_left2).performClick();
        assertEquals(CShortNewsActivity.class.getName(),
                shadowOf(navigator).getNextStartedActivity().getComponent().getClassName());
    }
}
