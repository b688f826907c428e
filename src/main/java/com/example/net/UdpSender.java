/*
 * Turns message2 beans into byte arrays with a fixed 12-byte header (magic at 0, Pkt_Length at 4,
 * my_id at 6, Pkt_ID at 10), places payload fields at fixed offsets after it, and sends each array
 * as one UDP datagram. Registration and device-status packets go to
 * AppGlobals.locCenterIp/locCenterPort and the others go to serverIp/serverPort, and both
 * addresses are read again on every send. One DatagramSocket is shared by every send and by
 * receive, and each of them holds the socket's lock for its socket call, so concurrent threads
 * take turns. receive hands back a raw buffer only when its first four bytes decode to the magic
 * value the senders write.
 */
package com.example.net;

import android.util.Log;

import com.example.message2.AuthRequest;
import com.example.message2.Authentication;
import com.example.message2.CalledEntry;
import com.example.message2.CallControl;
import com.example.message2.CallRequest;
import com.example.message2.CallStatus;
import com.example.message2.ConferStart;
import com.example.message2.ConferenceEnd;
import com.example.message2.ConferenceQuery;
import com.example.message2.ConferenceStart;
import com.example.message2.DeviceStatus;
import com.example.message2.Member;
import com.example.message2.Ping;
import com.example.message2.Party;
import com.example.util.AppGlobals;
import com.example.util.ByteCodec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpSender {
    /**
     * Bound by the no-arg constructor to any free local port, and used as the lock object for
     * every send and receive, so no two socket calls in this class overlap.
     */
    private DatagramSocket socket;

    public UdpSender() throws SocketException {
        socket = new DatagramSocket();
        // A receive with no datagram throws SocketTimeoutException (an IOException) after 50 ms,
        // which also caps how long receive holds the lock that senders wait on.
        socket.setSoTimeout(50);
    }

    // ========= 发送方法 =========
    public void sendCallRequest(CallRequest call) throws IOException {
        // The packet is 24 bytes: the 12-byte header plus three 4-byte ints at 12, 16 and 20, so
        // Pkt_Length comes to 12.
        byte[] pkt = new byte[24];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);          // pkt_head
        // Pkt_Length counts only the bytes after the 12-byte header, and the short cast selects
        // the two-byte form so that my_id can start at offset 6.
        ByteCodec.write(pkt, ByteCodec.toBytes((short) (pkt.length - 12)), 4); // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xA), 10);         // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(call.callId), 12);        // Call_ID
        ByteCodec.write(pkt, ByteCodec.toBytes(call.calledId), 16);      // Called_ID
        ByteCodec.write(pkt, ByteCodec.toBytes(call.callStatus), 20);    // Call_Status

        // The address is resolved on each send, so a change to AppGlobals.serverIp or serverPort
        // applies to the next packet.
        DatagramPacket dp = new DatagramPacket(pkt, pkt.length,
                InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    // 会议开始
    public void sendConferenceStart(ConferenceStart bean) throws IOException {
        // Each party entry takes 12 bytes: an 8-byte number, then a 4-byte flags value.
        int PartyLength = 12 ;

        // The size is 34 fixed bytes plus one entry per party except one, so partyCount 3 gives 34
        // + 24 = 58 bytes and Pkt_Length 46. The loop below writes every element of parties, so
        // the list size and partyCount minus 1 need to agree.
        byte[] pkt = new byte[22 + 12 + PartyLength*(bean.partyCount - 1) ];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);          // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) (pkt.length - 12)), 4); // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xD5), 10);         // Pkt_ID

        // ==== 数据部分 ====
        // The fixed part is conferenceId 12, netType 16, partyCount 18, timestamp 22-29 and mode
        // 30-33.
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.conferenceId), 12);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.netType), 16);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.partyCount), 18);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.timestamp), 22);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.conferenceMode), 30);

        // Entries begin right after mode, which ends at byte 33.
        int offset = 22+12;
        for (Party c : bean.parties) {
            // The number goes first and the flags at +8, which is the reverse of the member order
            // in sendConferStart.
            ByteCodec.write(pkt, ByteCodec.toBytes(c.number), offset);
            ByteCodec.write(pkt, ByteCodec.toBytes(c.flags), offset + 8);
            offset += PartyLength;
        }

        // This length equals pkt.length, recomputed from partyCount.
        DatagramPacket dp = new DatagramPacket(pkt,22 + 12 + PartyLength*(bean.partyCount - 1) ,
                InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    public void sendConferStart(ConferStart bean) throws Exception {
        Log.i("MyTestLog","SendConferStartBean:  Calling_IMSI:"+bean.callerImsi+"  Calling_MSISDN:"+bean.callerNumber+"  bean.ConferID:"+bean.conferId+"  Calling_NetType:"+bean.netType);
        // Members are checked before the buffer is allocated, and a mismatch throws a plain
        // Exception with nothing sent. partyCount 1 with an empty list passes and sends the 46
        // fixed bytes alone; partyCount 0 or below always fails, because a size can never be
        // negative.
        if (bean.members==null|| bean.members.size()!=bean.partyCount-1){
            throw new Exception("被叫人数据有误：被叫人为空或被叫人个数有误");
        }
        //PartyLength=22：State(4) MSISDN(8) IMSI(8) 成员ID(2)
        byte[] pkt = new byte[46 +22 * (bean.partyCount - 1) ];
        if (pkt==null){
            return;
        }
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x7110), 0);              // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) (pkt.length - 12)), 4); // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xD4), 10);         // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.conferId), 12);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.partyCount), 20);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.conferenceId), 16);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.mode), 24);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.callerNumber), 28);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.callerImsi), 36);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.netType), 44);

        // Each member entry puts flags at +0, number at +4, imsi at +12 and the short memberId at
        // +20. The check above guarantees exactly partyCount - 1 iterations, which fill the buffer
        // to its end.
        int offset = 46;
        for (Member c : bean.members) {
            ByteCodec.write(pkt, ByteCodec.toBytes(c.flags), offset );
            ByteCodec.write(pkt, ByteCodec.toBytes(c.number), offset +4);
            ByteCodec.write(pkt, ByteCodec.toBytes(c.imsi), offset +12);
            ByteCodec.write(pkt, ByteCodec.toBytes(c.memberId), offset +20);
            offset += 22;
        }

        DatagramPacket dp = new DatagramPacket(pkt, 46 + 22 * (bean.partyCount - 1),
                InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
        // This is logged only after send returns without throwing.
        Log.i("MyTestLog","SendConferStartBean:发送成功");
    }

    public void sendConferenceQuery(ConferenceQuery query) throws IOException {
        // The packet is 18 bytes: the header, an int conferenceId at 12 and a short mode at 16-17,
        // so the fixed Pkt_Length of 6 equals 18 - 12.
        byte[] pkt = new byte[18];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x7110), 0);              // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 6), 4);    // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xD7), 10);         // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(query.conferenceId), 12);       // 会议标识
        ByteCodec.write(pkt, ByteCodec.toBytes(query.mode), 16);              // 会议查询类型

        DatagramPacket dp = new DatagramPacket(pkt, pkt.length,
                InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    public void sendConferenceEnd(ConferenceEnd bean) throws Exception {
        //PartyLength=12：MSISDN(8) State(4)
        if (bean.calledList==null||bean.calledList.size()!=bean.partyCount-1){
            throw new Exception("被叫人数据有误：被叫人为空或被叫人个数有误"+"  Called.size:"+(bean.calledList==null?"null":bean.calledList.size())+"  PartyCount"+bean.partyCount);
        }
        // The size is 32 fixed bytes (conferenceId 12, partyCount 16, timestamp 20-27, mode 28-31)
        // plus 12 per entry, so partyCount 4 gives 32 + 36 = 68 bytes and Pkt_Length 56.
        byte[] pkt = new byte[32 +12 * (bean.partyCount - 1)  ];
        if (pkt==null){
            return;
        }
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);          // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) (pkt.length - 12)), 4); // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xD6), 10);         // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.conferenceId), 12);     // 会控编号
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.partyCount), 16);      // 与会成员数量
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.timestamp), 20);
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.mode), 28);

        int offset = 32;
        for (CalledEntry c : bean.calledList) {
            // The entry layout matches sendConferenceStart: number at +0 and flags at +8.
            ByteCodec.write(pkt, ByteCodec.toBytes(c.number), offset );
            ByteCodec.write(pkt, ByteCodec.toBytes(c.flags), offset +8);
            offset += 12;
        }

        DatagramPacket dp = new DatagramPacket(pkt, 32 +12 * (bean.partyCount - 1) ,
                InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
            // This is printed while the socket lock is still held, after send has returned.
            System.out.println("发送结束对讲请求");
        }
    }

    // 发送注册信息
    public void sendRegister(AuthRequest auth) throws IOException {
        // The packet is 56 bytes, and the fixed Pkt_Length of 44 equals 56 - 12.
        byte[] pkt = new byte[56];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);          // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 44), 4); // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xC8), 10);         // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(auth.account.toCharArray()), 12);
        ByteCodec.write(pkt, ByteCodec.toBytes(auth.flags2), 52);

        // Registration goes to locCenterIp/locCenterPort, not the server address used by call packets.
        DatagramPacket dp = new DatagramPacket(pkt, pkt.length, InetAddress.getByName(AppGlobals.locCenterIp), AppGlobals.locCenterPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    // 发送同步信息
    public void sendDeviceStatus(DeviceStatus bean) throws IOException {
        // The packet is 302 bytes, but the last field written ends at byte 173, so bytes 174-301
        // keep the zeros Java gives a new array; Pkt_Length is 290.
        byte[] pkt = new byte[302];

        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);                      // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) (pkt.length - 12)), 4); // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                               // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)0xCA), 10);                    // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.deviceId), 12);                  // 设备ID
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.networkId), 16);                 // 电台ID
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.signal), 20);                    // 信号强度
        // The encoded name gets offsets 24-155, 132 bytes, before status at 156. A null name
        // throws NullPointerException before anything is sent.
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.name.toCharArray()), 24);          // 名字
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.status), 156);                   // 设备状态
        // The two floats take four bytes each, at 160 and 164, and three shorts follow at 168, 170
        // and 172.
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.latitude), 160);                 // 纬度
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.longitude), 164);                // 经度
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.accuracy), 168);                 // GPS精度 (short)
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.battery), 170);                  // 电量 (short)
        ByteCodec.write(pkt, ByteCodec.toBytes(bean.gpsFlag), 172);                  // 状态标志 (short)

        // Like registration, device status goes to the location-center address.
        DatagramPacket dp = new DatagramPacket(pkt, pkt.length,
                InetAddress.getByName(AppGlobals.locCenterIp), AppGlobals.locCenterPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    // 心跳
    public void sendHeartbeat(Ping p) throws IOException {
        // The packet is 16 bytes: the header plus pingId at 12. This method takes a Ping bean and
        // uses Pkt_ID 0x03E9.
        byte[] pkt = new byte[16];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x7110), 0);             // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 4), 4);   // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                   // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 0x03E9), 10);          // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(p.pingId), 12);

        DatagramPacket dp = new DatagramPacket(pkt, pkt.length, InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    // 呼叫状态回报
    public void sendCallStatus(CallStatus s) throws IOException {
        // The packet is 24 bytes, with three ints at 12, 16 and 20, Pkt_Length 12 and Pkt_ID 6.
        byte[] pkt = new byte[24];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x7110), 0);            // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short)12), 4);  // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                 // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short)6), 10);         // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(s.callId), 12);
        ByteCodec.write(pkt, ByteCodec.toBytes(s.status), 16);
        ByteCodec.write(pkt, ByteCodec.toBytes(s.reason), 20);

        DatagramPacket dp = new DatagramPacket(pkt, pkt.length, InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    // 认证请求
    public void sendAuthentication(Authentication auth) throws IOException {
        byte[] pkt = new byte[56];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);         // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 44), 4);         // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                  // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 0x0001), 10);    // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(ByteCodec.toChars(auth.token, 20)), 12);
        ByteCodec.write(pkt, ByteCodec.toBytes(auth.flags4), 52);

        DatagramPacket dp = new DatagramPacket(pkt, pkt.length, InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }
    //发送对讲命令
    public void sendCallControl(CallControl c) throws IOException {
        // The 24-byte three-int layout is the same as sendCallStatus, with Pkt_ID 0x08.
        byte[] pkt = new byte[24];
        // ==== 固定头 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(0x00007110), 0);         // pkt_head
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 12), 4);         // Pkt_Length
        ByteCodec.write(pkt, ByteCodec.toBytes(0), 6);                  // my_id
        ByteCodec.write(pkt, ByteCodec.toBytes((short) 0x08), 10);      // Pkt_ID

        // ==== 数据部分 ====
        ByteCodec.write(pkt, ByteCodec.toBytes(c.callId), 12);
        ByteCodec.write(pkt, ByteCodec.toBytes(c.action), 16);
        ByteCodec.write(pkt, ByteCodec.toBytes(c.value), 20);

        DatagramPacket dp = new DatagramPacket(pkt, pkt.length, InetAddress.getByName(AppGlobals.serverIp), AppGlobals.serverPort);
        synchronized (socket) {
            socket.send(dp);
        }
    }

    public byte[] receive() throws IOException {
        // A datagram longer than 1024 bytes is cut to the buffer size by DatagramSocket.receive.
        byte[] buf = new byte[1024];
        DatagramPacket dp = new DatagramPacket(buf, buf.length);
        synchronized (socket) {
            // The call blocks for up to the 50 ms timeout while it holds the lock, and a timeout
            // reaches the caller as SocketTimeoutException.
            socket.receive(dp);
        }

        // getData returns the whole 1024-byte buffer, and dp.getLength() is not passed on, so
        // bytes past the datagram stay zero and the caller has to work out the length from the
        // packet's own Pkt_Length.
        byte[] data = dp.getData();
        // This is the same magic value the senders write at offset 0; a null return tells the
        // caller that the datagram does not start with it.
        int magic = ByteCodec.toInt(ByteCodec.slice(data, 0, 4));
        if (magic != 0x00007110) { // 魔数错误，丢弃
            return null;
        }
        return data;
    }
}
