/*
 * Owns a looper thread that sends heartbeats and, once a second, drains every UDP packet waiting
 * on the UdpSender. Each packet's header is checked, and its decoded payload is handed to the
 * handler of the thread that acts on it. The constructor starts the thread and waits for its
 * looper the same way LocationThread does, then binds a NetworkHandler. dispatchPacket reads until
 * receive times out and checks each length against payloadSize. handlePacket then decodes the
 * packet by its Pkt_ID through the read helpers, which slice the array and pass the slice to
 * ByteCodec. Member lists are capped by entryCount, so their loops stay inside the declared
 * payload.
 */
package com.example.assistant;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.message.DialTarget;
import com.example.message.RollingNews;
import com.example.message.GroupCallInfo;
import com.example.message.TalkEnd;
import com.example.message.Destination;
import com.example.message.MemberEntry;
import com.example.message.MemberInfo;
import com.example.message.TalkAck;
import com.example.message.NewsItem;
import com.example.message.ParticipantEntry;
import com.example.message.HeartbeatAck;
import com.example.message.StatusInfo;
import com.example.message2.Ping;
import com.example.net.UdpSender;
import com.example.util.AppGlobals;
import com.example.util.ByteCodec;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 网络线程：心跳，接收服务器数据包并分发给等待它的线程，上传错误日志（NetworkHandler）。
 *
 * Packets from the server have the same 12-byte header as those the phone sends (magic at 0,
 * Pkt_Length = payload bytes at 4, my_id at 6, Pkt_ID at 10) and ByteCodec's field encoding:
 * big-endian numbers, 2-byte chars, a string field ending at its first 0 char.
 *
 * <pre>
 * Pkt_ID  meaning (answer to)        payload                                              goes to
 * 0x00C9  register ack (0x00C8)      deviceId int @12, result int @16 (0 = registered)    AppGlobals.deviceId, LocationThread 1020
 * 0x0405  heartbeat ack (0x03E9, 0)  connectId int @12, MSISDN char[20] @16               main 1009 HeartbeatAck
 * 0x0406  logout ack (0x03E9, id)    result int @12                                       main 1008 arg1
 * 0x0460  destination                type int @12, status int @16, latitude double @20,
 *                                    longitude double @28, address char[60] @36           NaviThread 1001 Destination
 * 0x0462  proxy dial                 label char[20] @12, number char[20] @52              CallMonitor 1007 DialTarget
 * 0x0464  rolling news               id int @12, timeStamp int @16, expireTime int @20 (s),
 *                                    speechFlag int @24, sender char[20] @28,
 *                                    receiver char[20] @68, text char[200] @108           NewsThread 1005 RollingNews
 * 0x0466  short message              as 0x0464 up to @108, then headLine char[16] @108,
 *                                    text char[200] @140                                  NewsThread 1006 NewsItem
 * 0x00E4  talk ack (0x00D4)          conferenceId int @12, partyCount int @16,
 *                                    callerImsi long @20, mode int @28, then
 *                                    (partyCount-1) x {number long, state int (-1 = offline)} @32
 *                                                                                         Talkback 1059 TalkAck
 * 0x00E5  talk invitation            conferId int @12, conferenceId int @16, count int @20,
 *                                    mode int @24, callerNumber long @28, callerImsi long @36,
 *                                    netType short @44, then count x {flags int, number long,
 *                                    imsi long, memberId short} (22 bytes) @46            Talkback 1061 GroupCallInfo
 * 0x00E6  conference end             as 0x00E4                                            Talkback 1062 TalkEnd
 * 0x00E7  status                     code int @12, kind short @16 (the Pkt_ID answered)   Talkback 1060 StatusInfo
 * </pre>
 * A packet shorter than its fixed part, or of an unknown Pkt_ID, is dropped.
 */
public class NetworkThread implements Runnable
{
    Looper looper;
    Handler handler;
    private final Object lock = new Object();
    
    /**
     * These handlers receive the decoded packets; netCheckHandler gets only message 1052, sent
     * after a heartbeat ack.
     */
    private Handler mainHandler;
    private Handler callMonitorHandler;
    private Handler newsHandler;
    private Handler talkbackHandler;
    private Handler locationHandler;
    private Handler naviHandler;
    private Handler netCheckHandler;
    private UdpSender sender;
    
    public Handler getHandler()
    {
        return handler;
    }
    
    public NetworkThread(Handler main, Handler callMonitor, Handler news, Handler talkback,
            Handler location, Handler navi, Handler netCheck, UdpSender udp)
    {
        mainHandler = main;
        callMonitorHandler = callMonitor;
        newsHandler = news;
        talkbackHandler = talkback;
        locationHandler = location;
        naviHandler = navi;
        netCheckHandler = netCheck;
        sender = udp;
        
        Thread t = new Thread(this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        
        // The constructor blocks here until run has published looper; an interrupted wait loops
        // back and waits again.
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
        // handler stays null until this line, so getHandler before the constructor returns yields
        // null.
        handler = new NetworkHandler(this, looper);
    }
    
    public void run()
    {
        synchronized (lock)
        {
            // prepare and the assignment happen under the lock, so the constructor sees looper set
            // when it is notified.
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        
        // Blocks here until message 1004 quits the looper.
        Looper.loop();
        
        System.out.println("结束网络线程");
    }
    
    // 心跳：pingId 0；LogoutThread 发送的 pingId 为 deviceId，表示登出
    void sendHeartbeat()
    {
        Ping ping = new Ping();
        // pingId 0 marks an ordinary heartbeat. A failed send is only printed, and NetworkHandler
        // still schedules the next one.
        ping.pingId = 0;
        try
        {
            sender.sendHeartbeat(ping);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    // 取出所有已到达的数据包并分发
    void dispatchPacket()
    {
        // Packets are read until receive throws, so one 1010 tick empties everything already
        // queued instead of taking one packet per second.
        while (true)
        {
            byte[] data;
            try
            {
                data = sender.receive();
            }
            catch (SocketTimeoutException ex)
            {
                return; // 没有更多数据
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return;
            }
            // A null result is logged as a bad magic number and skipped, and the loop goes on to
            // the next packet.
            if (data == null)
            {
                Log.w("NetworkThread", "魔数错误，丢弃");
                continue;
            }
            // Both header fields are read as unsigned 16-bit values; masking turns a raw short of
            // -1 into 65535.
            int length = readShort(data, 4) & 0xFFFF;
            int id = readShort(data, 10) & 0xFFFF;
            // A packet is dropped when its header claims more payload than arrived, or less than
            // its fixed part. For example, a 0x00E7 with Pkt_Length 4 in a 16-byte datagram passes
            // the first test (12 + 4 ≤ 16) but fails the second (4 < 6). An unknown id gives
            // Integer.MAX_VALUE, which no masked length reaches, so it always fails. A length of
            // at most 65535 plus 12 cannot overflow.
            if (12 + length > data.length || length < payloadSize(id))
            {
                Log.w("NetworkThread", "丢弃数据包 Pkt_ID=0x" + Integer.toHexString(id) + " Pkt_Length=" + length);
                continue;
            }
            handlePacket(id, data, length);
        }
    }
    
    // 各类数据包固定部分的长度（不含包头）；-1 表示未知包
    private static int payloadSize(int id)
    {
        // Each size is the offset where the last fixed field ends, minus the 12-byte header. For
        // 0x0464, text starts at byte 108 and spans 200 chars, or 400 bytes. It ends at byte 508,
        // so the size is 508 - 12 = 496. Unknown ids return Integer.MAX_VALUE rather than -1, and
        // the length check in dispatchPacket depends on that.
        switch (id)
        {
            case 0x00C9: return 8;
            case 0x0405: return 44;
            case 0x0406: return 4;
            case 0x0460: return 144;
            case 0x0462: return 80;
            case 0x0464: return 496;
            case 0x0466: return 528;
            case 0x00E4:
            case 0x00E6: return 20;
            case 0x00E5: return 34;
            case 0x00E7: return 6;
            default: return Integer.MAX_VALUE;
        }
    }
    
    private void handlePacket(int id, byte[] d, int length)
    {
        switch (id)
        {
            case 0x00C9: // 注册返回
            {
                // deviceId and loginState are written before the 1020 is posted, so the report
                // that follows carries the new deviceId.
                AppGlobals.deviceId = readInt(d, 12);
                AppGlobals.loginState = readInt(d, 16);
                System.out.println("接收到注册返回 DeviceID:" + AppGlobals.deviceId + " Result:" + AppGlobals.loginState);
                // 立即上报一次位置
                locationHandler.removeMessages(1020);
                // Pending 1020s are removed first, so only this immediate report is queued.
                // LocationHandler then schedules the next one a full timerLocReport later.
                locationHandler.sendEmptyMessage(1020);
                break;
            }
            case 0x0405: // 心跳返回
            {
                HeartbeatAck result = new HeartbeatAck();
                result.connectId = readInt(d, 12);
                result.msisdn = readString(d, 16, 20);
                mainHandler.sendMessage(mainHandler.obtainMessage(1009, result));
                // 服务器已认得本机的用户，本机却还未取得用户信息：重新检测注册
                if (result.connectId >= 0 && AppGlobals.userId == -1L)
                {
                    netCheckHandler.sendEmptyMessage(1052);
                }
                break;
            }
            case 0x0406: // 登出返回
                // The logout result travels as arg1 with no object attached.
                mainHandler.sendMessage(mainHandler.obtainMessage(1008, readInt(d, 12), 0));
                break;
            case 0x0460: // 目的地
            {
                Destination loc = new Destination();
                loc.coordType = readInt(d, 12);
                loc.routeMode = readInt(d, 16);
                // Each double is decoded from its own 8-byte slice.
                loc.latitude = ByteCodec.toDouble(ByteCodec.slice(d, 20, 8));
                loc.longitude = ByteCodec.toDouble(ByteCodec.slice(d, 28, 8));
                loc.address = readString(d, 36, 60);
                // Only route modes 0 to 3 reach NaviThread; any other destination is dropped after
                // it has been decoded. The accepted message carries AppGlobals.countdownSeconds as
                // arg1.
                if (loc.routeMode < 0 || loc.routeMode > 3)
                {
                    Log.w("NetworkThread", "目的地的导航方式无效:" + loc.routeMode);
                    break;
                }
                naviHandler.sendMessage(naviHandler.obtainMessage(1001, AppGlobals.countdownSeconds, 0, loc));
                break;
            }
            case 0x0462: // 代拨
            {
                DialTarget dial = new DialTarget();
                dial.label = readString(d, 12, 20);
                // The number starts at byte 52, which is 12 plus the 20-char label at 2 bytes per
                // char.
                dial.number = readString(d, 52, 20);
                dial.retryCount = 0; // 重试计数
                callMonitorHandler.sendMessage(callMonitorHandler.obtainMessage(1007, dial));
                break;
            }
            case 0x0464: // 滚动新闻，按 NewsDao 的列存放
            {
                // The wire fields are stored under the RollingNews names: timeStamp goes to type,
                // expireTime to status, speechFlag to duration, sender to title and receiver to
                // location.
                RollingNews news = new RollingNews();
                news.id = readInt(d, 12);
                news.type = readInt(d, 16);
                news.status = readInt(d, 20);
                news.duration = readInt(d, 24);
                news.title = readString(d, 28, 20);
                news.location = readString(d, 68, 20);
                news.content = readString(d, 108, 200);
                news.count = 0;
                newsHandler.sendMessage(newsHandler.obtainMessage(1005, news));
                break;
            }
            case 0x0466: // 简讯
            {
                NewsItem item = new NewsItem();
                item.id = readInt(d, 12);
                item.timeStamp = readInt(d, 16);
                item.expireTime = readInt(d, 20);
                item.speechFlag = readInt(d, 24);
                item.sender = readString(d, 28, 20);
                item.receiver = readString(d, 68, 20);
                // headLine spans 16 chars, or 32 bytes, from byte 108, so text begins at byte 140.
                item.headLine = readString(d, 108, 16);
                item.text = readString(d, 140, 200);
                // isShow 0 marks the item unread.
                item.isShow = 0;
                newsHandler.sendMessage(newsHandler.obtainMessage(1006, item));
                break;
            }
            case 0x00E4: // 对讲请求返回
            {
                TalkAck ack = new TalkAck();
                ack.conferenceId = readInt(d, 12);
                ack.partyCount = readInt(d, 16);
                // callerImsi at byte 20 is stored in timestamp.
                ack.timestamp = readLong(d, 20);
                ack.mode = readInt(d, 28);
                ack.items = new ArrayList<MemberEntry>();
                // partyCount includes the caller, so partyCount - 1 entries are expected, capped
                // by the bytes after the 20-byte fixed part. With partyCount 4 and Pkt_Length 44,
                // the count is min(3, 24 / 12) = 2. A partyCount of 0 gives -1 and so no entries.
                int n = entryCount(ack.partyCount - 1, length - 20, 12);
                for (int i = 0, off = 32; i < n; i++, off += 12)
                {
                    MemberEntry e = new MemberEntry();
                    e.userId = readLong(d, off);
                    // The state (-1 means offline) is stored in role.
                    e.role = readInt(d, off + 8);
                    ack.items.add(e);
                }
                talkbackHandler.sendMessage(talkbackHandler.obtainMessage(1059, ack));
                break;
            }
            case 0x00E5: // 对讲邀请
            {
                GroupCallInfo call = new GroupCallInfo();
                call.conferId = readInt(d, 12);
                call.sessionId = readInt(d, 16);
                // callerNumber at byte 28 is not kept, and count at byte 20 only bounds the entry
                // loop. The conferenceId at byte 16 is kept as sessionId.
                call.callType = readInt(d, 24);
                call.targetId = readLong(d, 36);
                call.flag = readShort(d, 44);
                call.members = new ArrayList<MemberInfo>();
                // With count 3 and Pkt_Length 100, the count is min(3, (100 - 34) / 22) = 3.
                // Entries start at byte 46, right after the fixed part.
                int n = entryCount(readInt(d, 20), length - 34, 22);
                for (int i = 0, off = 46; i < n; i++, off += 22)
                {
                    MemberInfo m = new MemberInfo();
                    // The number sits 4 bytes into each 22-byte entry, after the flags int. The
                    // entry's imsi and memberId are not read, and index records the entry's
                    // position.
                    m.userId = readLong(d, off + 4); // 号码，即SIP用户
                    m.index = i;
                    call.members.add(m);
                }
                talkbackHandler.sendMessage(talkbackHandler.obtainMessage(1061, call));
                break;
            }
            case 0x00E6: // 对讲结束
            {
                TalkEnd end = new TalkEnd();
                // The end packet has the same layout as the talk ack. callerImsi at byte 20 goes
                // to groupId, and partyCount at byte 16 goes to count. conferenceId and mode are
                // not kept.
                end.groupId = readLong(d, 20);
                end.count = readInt(d, 16);
                end.items = new ArrayList<ParticipantEntry>();
                // The member count is worked out as for 0x00E4: count - 1 entries, capped by
                // (length - 20) / 12.
                int n = entryCount(end.count - 1, length - 20, 12);
                for (int i = 0, off = 32; i < n; i++, off += 12)
                {
                    ParticipantEntry p = new ParticipantEntry();
                    p.userId = readLong(d, off);
                    p.state = readInt(d, off + 8);
                    end.items.add(p);
                }
                talkbackHandler.sendMessage(talkbackHandler.obtainMessage(1062, end));
                break;
            }
            case 0x00E7: // 状态
            {
                StatusInfo status = new StatusInfo();
                status.code = readInt(d, 12);
                // kind is the answered Pkt_ID read as a signed short; an id such as 0x00D4 stays
                // positive.
                status.kind = readShort(d, 16);
                talkbackHandler.sendMessage(talkbackHandler.obtainMessage(1060, status));
                break;
            }
        }
    }
    
    // 条目数：声明的个数，但不超过包内实际容纳的个数
    private static int entryCount(int declared, int bytes, int entrySize)
    {
        // With declared 5, bytes 30 and entrySize 12, the result is min(5, 2) = 2. A negative
        // declared count, or negative bytes, gives 0.
        return Math.max(0, Math.min(declared, bytes / entrySize));
    }
    
    private static short readShort(byte[] d, int off)
    {
        // Each helper copies entry-sized bytes starting at off and decodes them through ByteCodec,
        // big-endian.
        return ByteCodec.toShort(ByteCodec.slice(d, off, 2));
    }
    
    private static int readInt(byte[] d, int off)
    {
        return ByteCodec.toInt(ByteCodec.slice(d, off, 4));
    }
    
    private static long readLong(byte[] d, int off)
    {
        return ByteCodec.toLong(ByteCodec.slice(d, off, 8));
    }
    
    private static String readString(byte[] d, int off, int chars)
    {
        // A field of chars chars spans chars * 2 bytes. The text ends at its first 0 char, so
        // shorter strings come back without padding.
        return ByteCodec.toString(ByteCodec.slice(d, off, chars * 2));
    }
}
