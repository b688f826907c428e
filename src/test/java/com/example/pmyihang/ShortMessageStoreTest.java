/*
 * Works on the message and news tables directly, without a harness. setUp gives each test new
 * database helpers, and the tests then insert rows through the DAOs. They check read order,
 * expiry, the unread count, row caps, the search's empty list, and one message's read, play and
 * delete screen. Message rows are built with ShortNewsListTest.message and news rows with news()
 * below.
 */
package com.example.pmyihang;

import static com.example.pmyihang.ShortNewsListTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.assistant.NewsThread;
import com.example.call.NewsDao;
import com.example.call.NewsDbHelper;
import com.example.call.SmDbHelper;
import com.example.call.TextMsgDao;
import com.example.message.RollingNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 4 (one message: read, play, delete) and the rules of the news and message tables. */
@RunWith(RobolectricTestRunner.class)
public class ShortMessageStoreTest {
    /**
     * Seconds since the epoch, cast to int; news rows use it as their creation time and as the
     * base of their expiry.
     */
    private final int now = (int) (System.currentTimeMillis() / 1000);

    @Before
    public void setUp() {
        // Each DAO gets a new helper bound to this test's application, so no helper from an
        // earlier test is reused.
        TextMsgDao.helper = new SmDbHelper(RuntimeEnvironment.getApplication());
        NewsDao.helper = new NewsDbHelper(RuntimeEnvironment.getApplication());
        // The list activity is opened without launching CMainActivity, so its static newsThread is
        // set here on the main looper when no earlier test left one.
        if (CMainActivity.newsThread == null) {
            CMainActivity.newsThread = new NewsThread(new Handler(Looper.getMainLooper()));
        }
    }

    private CShortNewsActivity openList() {
        return Robolectric.buildActivity(CShortNewsActivity.class).setup().get();
    }

    /**
     * The creation time is stored in type and the expiry time in status; getUnexpiredNews reads
     * the expiry from there, as the expiry test shows.
     */
    private RollingNews news(int id, int expireTime) {
        RollingNews n = new RollingNews();
        n.id = id;
        n.type = now;
        n.status = expireTime;
        n.title = "服务中心";
        n.location = AppHarness.MSISDN;
        n.content = "新闻" + id;
        return n;
    }

    @Test
    public void rowOpensTheMessageWhichIsMarkedReadPlayedAndDeleted() {
        TextMsgDao.insert(message(1, "路况", "前方拥堵"));
        TextMsgDao.insert(message(2, "天气", "明日有雨"));
        CShortNewsActivity list = openList();
        ListView lv = list.findViewById(R.id.ShortNews_lv);
        shadowOf(lv).performItemClick(1); // newest first: row 1 is message 1
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CSMContentActivity.class.getName(), started.intent.getComponent().getClassName());
        CSMContentActivity content = Robolectric.buildActivity(CSMContentActivity.class, started.intent)
                .setup().get();
        assertEquals("前方拥堵", ((TextView) content.findViewById(R.id.SMContentActivity_Text)).getText().toString());
        // Opening the message sets its isShow flag to 1, so the unread count drops from 2 to 1.
        assertEquals(1, TextMsgDao.queryBySmid(1).isShow);
        assertEquals(1, TextMsgDao.getUnreadCount());

        View play = content.findViewById(R.id.SMContentActivity_OK_button);
        play.performClick();
        assertEquals("路况;前方拥堵", BNTTSPlayer.lastSpokenText);
        // The play button toggles: the first click speaks headline and text and sets playingState
        // to 1, the second sets it back to 0.
        assertEquals(1, CSMContentActivity.playingState);
        play.performClick();
        assertEquals(0, CSMContentActivity.playingState);

        content.findViewById(R.id.SMContentActivity_DELETE_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // The negative button only dismisses the dialog; message 1 is still stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertEquals(1, TextMsgDao.queryBySmid(1).id);

        content.findViewById(R.id.SMContentActivity_DELETE_button).performClick();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(content.isFinishing());
        assertEquals(1, shadowOf(content).getResultCode());
        // queryBySmid returns a row with id 0 when no message matches, which is how the deletion
        // shows.
        assertEquals(0, TextMsgDao.queryBySmid(1).id);
        // The result code 1 is handed back so that the list reloads, going from 2 rows to 1.
        shadowOf(list).receiveResult(started.intent, 1, null);
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void expiredNewsIsDroppedWhenTheUnexpiredAreRead() {
        // News 2 expires at exactly now and counts as expired. News 3 was inserted last, so it is
        // listed first.
        NewsDao.insert(news(1, now + 600));
        NewsDao.insert(news(2, now));
        NewsDao.insert(news(3, now + 60));
        assertEquals("新闻3", NewsDao.getUnexpiredNews().get(0).content);
        assertEquals(2, NewsDao.getUnexpiredNews().size());
        // The expired row is deleted from the table as well as left out: 3 inserts leave 2 rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(NewsDao.helper.getReadableDatabase(), "SMNewsMsg"));
    }

    @Test
    public void unreadCountFollowsTheShowFlag() {
        TextMsgDao.insert(message(1, "路况", "前方拥堵"));
        TextMsgDao.insert(message(2, "天气", "明日有雨"));
        assertEquals(2, TextMsgDao.getUnreadCount());
        // The first argument is the flag and the second the message id: flag 1 makes message 2
        // read (2 → 1 unread), and flag 0 makes it unread again.
        TextMsgDao.updateShowFlag(1, 2);
        assertEquals(1, TextMsgDao.getUnreadCount());
        TextMsgDao.updateShowFlag(0, 2);
        assertEquals(2, TextMsgDao.getUnreadCount());
    }

    @Test
    public void tablesDropTheirOldestRowsPastTheCap() {
        // 301 inserts against a cap of 300: the oldest row (id 1) is dropped. The list is newest
        // first, so its last index, 299, holds id 2.
        for (int id = 1; id <= 301; id++) {
            NewsDao.insert(news(id, now + 600));
        }
        assertEquals(300, DatabaseUtils.queryNumEntries(NewsDao.helper.getReadableDatabase(), "SMNewsMsg"));
        assertEquals(2, NewsDao.getUnexpiredNews().get(299).id);
        for (int id = 1; id <= 1001; id++) {
            TextMsgDao.insert(message(id, "标题", "正文" + id));
        }
        // Messages are capped at 1000. An empty search term matches every row, and the first
        // message is gone.
        assertEquals(1000, TextMsgDao.search("").size());
        assertEquals(0, TextMsgDao.queryBySmid(1).id);
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyList() {
        TextMsgDao.insert(message(1, "路况", "前方拥堵"));
        CShortNewsActivity list = openList();
        ((EditText) list.findViewById(R.id.ShortNews_EditText)).setText("加油站");
        list.findViewById(R.id.ShortNews_Imgeview).performClick();
        ListView lv = list.findViewById(R.id.ShortNews_lv);
        assertEquals(0, lv.getAdapter().getCount());
        // When a search finds nothing, the list's empty view is shown.
        assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());
    }
}
