/*
 * Fills the news database with one valid item and one expired item, sets the backend promo and
 * launches a registered device. It waits for the marquee to join the valid item and the promo with
 * three spaces. It then pushes a news line over UDP and waits for that line to lead the marquee.
 * Finally it checks the spoken text and that exactly two unexpired items are stored.
 */
package com.example.pmyihang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.NewsDao;
import com.example.call.NewsDbHelper;
import com.example.message.RollingNews;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: a pushed news line is stored, spoken and rolls in the marquee with the stored ones. */
@RunWith(RobolectricTestRunner.class)
public class RollingNewsTest {
    private final AppHarness harness = new AppHarness();

    public RollingNewsTest() throws Exception {
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * status gets expireTime in epoch seconds, and type is set 60 seconds earlier; for example,
     * expireTime 1000 gives type 940.
     */
    private static RollingNews news(int id, String text, int expireTime) {
        RollingNews n = new RollingNews();
        n.id = id;
        n.type = expireTime - 60;
        n.status = expireTime;
        n.title = "服务中心";
        n.location = AppHarness.MSISDN;
        n.content = text;
        return n;
    }

    @Test
    public void pushedNewsIsStoredSpokenAndRollsWithTheStoredOnes() {
        // Left by an earlier run: one still valid, one expired.
        NewsDao.helper = new NewsDbHelper(harness.app());
        // Current time in epoch seconds: the valid item expires an hour from now, the other one
        // second ago.
        int now = (int) (System.currentTimeMillis() / 1000);
        NewsDao.insert(news(9001, "昨日路况", now + 3600));
        NewsDao.insert(news(9002, "过期新闻", now - 1));
        // The promo follows the stored news lines in the marquee text.
        harness.backend.state().promo = "一键导航，安全出行";
        harness.registeredDevice().launch();
        assertTrue(harness.runUntil(() -> "昨日路况   一键导航，安全出行"
                .equals(CMainActivity.marqueeText.getText().toString()), 20000));

        // The push is retried until it returns a positive value.
        assertTrue(harness.runUntil(() -> harness.backend.udp()
                .pushNews(AppHarness.MSISDN, "前方施工请绕行", 600, true) > 0, 20000));
        assertTrue(harness.runUntil(() -> "前方施工请绕行   昨日路况   一键导航，安全出行"
                .equals(CMainActivity.marqueeText.getText().toString()), 20000));
        assertEquals("收到滚动新闻,前方施工请绕行", BNTTSPlayer.lastSpokenText);
        // The pushed item and the hour-long one remain, while the expired item is excluded.
        assertEquals(2, NewsDao.getUnexpiredNews().size());
    }
}
