/*
 * Runs on the news thread's looper and dispatches its messages. It waits for app initialization
 * before loading unexpired news. It then re-posts a refresh message to itself every 5 seconds;
 * each refresh rebuilds the scrolling text, drops expired items and pushes changed text to the UI
 * handler. Incoming news, text messages and playback retries are passed to the owning NewsThread,
 * which holds the shared lists and handlers this class reads and writes.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.call.NewsDao;
import com.example.message.RollingNews;
import com.example.message.NewsItem;
import com.example.util.ActivityUtil;
import com.example.util.AppGlobals;

import java.util.ArrayList;
import java.util.Date;

class NewsHandler extends Handler
{
    NewsThread owner;
    
    public NewsHandler(NewsThread outer, Looper loop)
    {
        super(loop);
        owner = outer;
    }
    
    @SuppressWarnings("deprecation")
	public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Polls every 500 ms until initState is 1. Only then is TTS prepared, the news list
            // loaded and the first refresh posted, which starts the 5-second cycle.
            case 1003:
                if (AppGlobals.initState == 1)
                {
                    System.out.println("启动简讯线程");
                    ActivityUtil.prepareTts();
                    owner.newsList = NewsDao.getUnexpiredNews();
                    Message stm = new Message();
                    stm.what = 1033;
                    NewsThread.handler.sendMessage(stm);
                }
                else
                {
                    NewsThread.handler.sendEmptyMessageDelayed(1003, 500);
                }
                break;
            case 1004:
                // Quitting makes Looper.loop return in NewsThread.run, so no later message on this
                // thread is handled.
                owner.looper.quit();
                break;
            case 1005: // next news
                RollingNews ns = (RollingNews) msg.obj;
                owner.playNews(ns);
                break;
            case 1006:
                NewsItem m = (NewsItem) msg.obj;
                owner.playMessage(m);
                break;
            case 1018: // 设置回调窗口
                owner.newsScreenHandler = (Handler) msg.obj;
                // A new callback window resets the unread counter, since later notices go to that
                // window instead of the UI handler.
                owner.unreadCount = 0;
                break;
            case 1033: // 刷新滚动新闻
                if (owner.newsList != null)
                {
                    // 组织滚动新闻
                    ArrayList delNs = new ArrayList();
                    String newsAll = "";
                    long now = new Date(System.currentTimeMillis()).getTime() / 1000; // 秒数
                    for (RollingNews ns2 : owner.newsList)
                    {
                        // status is compared with epoch seconds, so an item is dropped once status
                        // is at or before now; for example, with now 1000, status 1000 is removed
                        // and status 1001 is kept.
                        if (ns2.status <= now)
                        {
                            delNs.add(ns2);
                        }
                        else
                        {
                            newsAll = newsAll + ns2.content + "   ";
                        }
                    }
                    // 删除过期新闻元素
                    owner.newsList.removeAll(delNs);
                    newsAll = newsAll + AppGlobals.promo;
                    // 更新界面
                    if (!NewsThread.lastNews.equals(newsAll))
                    {
                        // The static lastNews is only updated, and the UI only messaged, when the
                        // text really changed, not on every 5-second tick.
                        NewsThread.lastNews = newsAll;
                        Message stm = new Message();
                        stm.what = 1032;
                        stm.obj = newsAll;
                        owner.uiHandler.sendMessage(stm);
                    }
                    Message stm = new Message();
                    stm.what = 1033;
                    // The re-post sits inside the null check, so with a null newsList the cycle
                    // stops until 1033 is posted again.
                    NewsThread.handler.sendMessageDelayed(stm, 5000);
                }
                break;
            case 8000: // 再次尝试播放
                Integer id = (Integer) msg.obj;
                owner.playNextSms(id);
                break;
        }
        
    }
}
