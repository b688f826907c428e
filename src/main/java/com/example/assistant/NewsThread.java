/*
 * Owns a background looper thread for scrolling news and text messages. The constructor starts the
 * thread, blocks until its looper exists and then binds a NewsHandler to it; that handler is
 * stored in a static field, which the handler also uses to post to itself. News is stored and
 * spoken. Text messages are stored, then spoken at once when TTS is ready and nothing is queued;
 * otherwise their ids are queued and retried every 2 seconds through message 8000. Each delivered
 * message is either posted to the registered news window or counted as unread and reported to the
 * UI handler.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.call.NewsDao;
import com.example.call.TextMsgDao;
import com.example.message.RollingNews;
import com.example.message.NewsItem;

import java.util.ArrayList;

// 简讯线程：接收滚动新闻和文本消息并播报
public class NewsThread implements Runnable
{
    Looper looper;
    Handler uiHandler;
    private final Object lock = new Object();
    /**
     * Static, so it refers to the handler of the most recently constructed NewsThread.
     */
    static Handler handler;
    /**
     * Counts messages delivered while no news window is registered; it is reset when a window is
     * set.
     */
    int unreadCount = 0; // 新信息提醒
    Handler newsScreenHandler; // 信息显示窗口
    
    // 最后显示的滚动新闻
    public static String lastNews = "";
    
    // 滚动新闻队列
    ArrayList<RollingNews> newsList;
    
    // 文本消息队列
    private ArrayList<Integer> idList = new ArrayList<Integer>();
    
	public Handler getHandler() {
		return handler;
	}
    
    public NewsThread(Handler ui)
    {
        uiHandler = ui;
        
        Thread t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        
        // Waits until run has published the looper, so the handler below is never built on a null
        // looper. An interrupt is ignored and the wait continues.
        synchronized (lock)
        {
            while (looper == null)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        handler = new NewsHandler(this, looper);
    }
    
    public void run()
    {
        synchronized (lock)
        {
            // Prepare and publish happen under the lock, so the waiting constructor sees a
            // non-null looper after notifyAll.
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        
        // Blocks here handling messages until the looper is quit.
        Looper.loop();
        
        System.out.println("结束简讯线程");
    }
    
    // 保存并播报滚动新闻
    void playNews(RollingNews ns)
    {
        // 写入数据库
        NewsDao.insert(ns);
        // 播放
        BNTTSPlayer.playTTSText("收到滚动新闻," + ns.content, -1);
        // 日志
        Log.d("SM", ns.id + ":" + ns.content + ":" + ns.type);
        // 刷新新闻队列
        newsList = NewsDao.getUnexpiredNews();
    }
    
    void playMessage(NewsItem item)
    {
        // insert returns -1 when the item was not stored; in that case nothing is spoken or
        // reported.
        Long newId = TextMsgDao.insert(item);
        Log.d("SM", item.id + ":" + item.text + ":" + item.timeStamp);
        if (newId != -1 && item.speechFlag == 1)
        {
            // Speaks immediately only if the TTS state is 1 and no earlier id is waiting, so
            // queued messages keep their order.
            if (BNTTSPlayer.getTTSState() == 1 && getIds().isEmpty())
            {
                // 本次消息
                BNTTSPlayer.playTTSText("收到新简讯," + item.headLine + ";" + item.text, -1);
                if (newsScreenHandler != null)
                {
                    Message msg = new Message();
                    msg.what = 1017;
                    msg.obj = item;
                    newsScreenHandler.sendMessageDelayed(msg, 1000);
                }
                else
                {
                    // With no news window the count rises and the UI handler receives the new
                    // total; for example, the third such message sends 3.
                    unreadCount++;
                    Message msg = new Message();
                    msg.what = 1010;
                    msg.obj = unreadCount;
                    uiHandler.sendMessage(msg);
                }
            }
            else
            {
                // id加入队列
                addId(Integer.valueOf(item.id));
                // 延后2s,停顿片刻
                Message msg = new Message();
                msg.what = 8000;
                handler.sendMessageDelayed(msg, 2000);
            }
        }
        else if (newId != -1)
        {
            // Messages without the speech flag are stored and reported the same way but never
            // spoken.
            if (newsScreenHandler != null)
            {
                Message msg = new Message();
                msg.what = 1017;
                msg.obj = item;
                newsScreenHandler.sendMessageDelayed(msg, 1000);
            }
            else
            {
                unreadCount++;
                Message msg = new Message();
                msg.what = 1010;
                msg.obj = unreadCount;
                uiHandler.sendMessage(msg);
            }
        }
    }
    
    // 取出头元素进行播放
    final void playNextSms(Integer smsId)
    {
        // Playback always takes the head of the id queue, so queued messages are spoken in arrival
        // order.
        Integer curId = peekId(); // 查找头元素进行播放
        if (curId != null)
        {
            NewsItem m = TextMsgDao.queryBySmid(curId);
            // When TTS is not in state 1, the id stays at the head and this method is scheduled
            // again in 2 seconds.
            if (BNTTSPlayer.getTTSState() == 1)
            {
                // 本次消息
                BNTTSPlayer.playTTSText("收到新简讯," + m.headLine + ";" + m.text, -1);
                // The id is removed only after speaking, so a failed TTS check never loses it.
                removeId(curId);
                // 通知父界面做提示
                if (newsScreenHandler != null)
                {
                    Message msg = new Message();
                    msg.what = 1017;
                    msg.obj = m;
                    newsScreenHandler.sendMessageDelayed(msg, 1000);
                }
                else
                {
                    unreadCount++;
                    Message msg = new Message();
                    msg.what = 1010;
                    msg.obj = unreadCount;
                    uiHandler.sendMessage(msg);
                }
            }
            else
            {
                // 延后2s,停顿片刻
                Message msg = new Message();
                msg.what = 8000;
                handler.sendMessageDelayed(msg, 2000);
            }
        }
    }
    
    public ArrayList<Integer> getIds()
    {
        synchronized (idList)
        {
            return idList;
        }
    }
    
    public void removeId(Integer id)
    {
        synchronized (idList)
        {
            // Passing an Integer selects List.remove(Object), so the matching id is removed rather
            // than the element at that index.
            idList.remove(id);
        }
    }
    
    public Integer peekId()
    {
        synchronized (idList)
        {
            if (!idList.isEmpty())
            {
                return idList.get(0);
            }
            else
                return null;
        }
    }
    
    public void addId(Integer id)
    {
        synchronized (idList)
        {
            // Duplicates are ignored, so an id is queued at most once.
            if (!idList.contains(id))
            {
                idList.add(id);
            }
        }
    }
}
