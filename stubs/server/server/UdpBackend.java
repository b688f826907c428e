/*
 * A small working replacement of the app's UDP server (GetConfig's PMSecureSrv and PMLocCenter),
 * written from what the app sends (com.example.net.UdpSender) and reads
 * (com.example.assistant.NetworkThread). Real state, no canned answers: every reply is computed
 * from the shared BackendState.
 */
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers every packet by its Pkt_ID, to the address it came from:
 * <pre>
 * 0x00C8 register (account = IMSI char[20] @12, flags2 @52)  → 0x00C9 {deviceId @12, 0 = user registered / -1 @16}
 * 0x03E9 ping, pingId 0 (heartbeat)                          → 0x0405 {connectId @12 (≥ 0 registered user, -1 not),
 *                                                                      MSISDN char[20] @16}
 * 0x03E9 ping, pingId = device id (logout)                   → 0x0406 {0 logged out / -1 unknown device @12}
 * 0x00CA device status                                       → stored; 0x00E7 {0 / -1 unknown device, 0x00CA}
 * 0x00D4 talk request                                        → 0x00E4 ack to the caller {conferenceId, partyCount,
 *                                                              callerImsi, mode, (number, 1 online / -1 offline)×(n-1)},
 *                                                              0x00E5 invitation to every online member
 * 0x00D6 talk end                                            → 0x00E6 to the invited members still online;
 *                                                              0x00E7 {members told / -1 unknown, 0x00D6} to the caller
 * 0x00D7 conference query (conferenceId @12, mode @16)       → 0x00E7 {online parties / -1 ended or unknown, 0x00D7}
 * 0x0001, 0x0006, 0x0008, 0x000A, 0x00D5 (no callers today)  → 0x00E7 {0, Pkt_ID}; any other Pkt_ID → 0x00E7 {-1, Pkt_ID}
 * </pre>
 * A datagram with a wrong magic is dropped. Pushes the operator starts go to the user's last
 * address: 0x0460 destination, 0x0462 proxy dial, 0x0464 news line, 0x0466 short message
 * (offsets in NetworkThread's comment).
 */
public class UdpBackend {
    private final BackendState state;
    private final DatagramSocket socket;
    private final Thread thread;
    private volatile boolean running = true;

    public UdpBackend(BackendState state, int port) throws SocketException {
        this.state = state;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        state.udpHost = socket.getLocalAddress().getHostAddress();
        state.udpPort = socket.getLocalPort();
        thread = new Thread(this::loop, "udp-backend");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private void loop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(dp);
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
                continue;
            }
            try {
                handle(dp.getData(), dp.getLength(), (InetSocketAddress) dp.getSocketAddress());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    void handle(byte[] data, int len, InetSocketAddress from) {
        long now = System.currentTimeMillis();
        Packet in = Packet.parse(data, len);
        if (in == null) {
            state.addReceived(-1, from, len, now); // wrong magic: dropped
            return;
        }
        int id = in.pktId();
        state.addReceived(id, from, len, now);
        state.heard(from, now);
        switch (id) {
            case 0x00C8:
                onRegister(in, from, now);
                break;
            case 0x03E9:
                onPing(in, from, now);
                break;
            case 0x00CA:
                onDeviceStatus(in, from, now);
                break;
            case 0x00D4:
                onTalkRequest(in, from, now);
                break;
            case 0x00D6:
                onTalkEnd(in, from, now);
                break;
            case 0x00D7: {
                BackendState.Conference conf = state.conference(in.getInt(12));
                int code = -1;
                if (conf != null && !conf.ended) {
                    code = 0;
                    for (BackendState.Party p : conf.parties) {
                        if (state.isOnline(state.clientOfParty(p), now)) {
                            code++;
                        }
                    }
                }
                status(from, code, id);
                break;
            }
            case 0x0001:
            case 0x0006:
            case 0x0008:
            case 0x000A:
            case 0x00D5:
                status(from, 0, id);
                break;
            default:
                status(from, -1, id);
                break;
        }
    }

    private void onRegister(Packet in, InetSocketAddress from, long now) {
        String imsi = in.getChars(12, 20);
        BackendState.Client c = state.register(imsi, from, in.getInt(52), now);
        boolean registered = state.userByImsi(imsi) != null;
        send(from, Packet.create(0x00C9, 8).putInt(12, c.deviceId).putInt(16, registered ? 0 : -1));
    }

    private void onPing(Packet in, InetSocketAddress from, long now) {
        int pingId = in.getInt(12);
        if (pingId != 0) {
            BackendState.Client c = state.logout(pingId);
            send(from, Packet.create(0x0406, 4).putInt(12, c != null ? 0 : -1));
            return;
        }
        BackendState.Client c = state.clientAt(from);
        BackendState.User u = c == null || c.loggedOut ? null : state.userByImsi(c.imsi);
        send(from, Packet.create(0x0405, 44)
                .putInt(12, u != null ? c.connectId : -1)
                .putChars(16, u != null ? u.msisdn : "", 20));
    }

    private void onDeviceStatus(Packet in, InetSocketAddress from, long now) {
        BackendState.DeviceReport r = new BackendState.DeviceReport();
        r.deviceId = in.getInt(12);
        r.networkId = in.getInt(16);
        r.signal = in.getInt(20);
        r.name = in.getChars(24, 66);
        r.status = in.getInt(156);
        r.latitude = in.getFloat(160);
        r.longitude = in.getFloat(164);
        r.accuracy = in.getShort(168);
        r.battery = in.getShort(170);
        r.gpsFlag = in.getShort(172);
        r.receivedAt = now;
        status(from, state.storeStatus(r, from) ? 0 : -1, 0x00CA);
    }

    private void onTalkRequest(Packet in, InetSocketAddress from, long now) {
        long groupId = in.getInt(12);
        int partyCount = in.getInt(20);
        int mode = in.getInt(24);
        long callerNumber = in.getLong(28);
        long callerImsi = in.getLong(36);
        short netType = in.getShort(44);
        int n = Math.max(0, Math.min(partyCount - 1, (in.payloadLength() - 34) / 22));
        List<BackendState.Party> parties = new ArrayList<>();
        for (int i = 0, off = 46; i < n; i++, off += 22) {
            BackendState.Party p = new BackendState.Party();
            p.flags = in.getInt(off);
            p.number = in.getLong(off + 4);
            p.imsi = in.getLong(off + 12);
            p.memberId = in.getShort(off + 20);
            parties.add(p);
        }
        BackendState.Client caller = state.clientByImsi(Long.toString(callerImsi));
        if (caller != null) {
            state.rebind(caller, from, now);
        }
        BackendState.Conference conf = state.startConference(groupId, callerImsi, callerNumber, mode, netType,
                parties, now);

        // The ack to the caller: each member's online state.
        Packet ack = Packet.create(0x00E4, 20 + 12 * n)
                .putInt(12, conf.id).putInt(16, n + 1).putLong(20, callerImsi).putInt(28, mode);
        int off = 32;
        for (BackendState.Party p : conf.parties) {
            ack.putLong(off, p.number).putInt(off + 8, p.online ? 1 : -1);
            off += 12;
        }
        send(from, ack);

        // The invitation to every online member, listing the online members.
        List<BackendState.Party> online = new ArrayList<>();
        for (BackendState.Party p : conf.parties) {
            if (p.online) {
                online.add(p);
            }
        }
        Packet invite = Packet.create(0x00E5, 34 + 22 * online.size())
                .putInt(12, (int) groupId).putInt(16, conf.id).putInt(20, online.size()).putInt(24, mode)
                .putLong(28, callerNumber).putLong(36, callerImsi).putShort(44, netType);
        off = 46;
        for (BackendState.Party p : online) {
            invite.putInt(off, p.flags).putLong(off + 4, p.number).putLong(off + 12, p.imsi)
                    .putShort(off + 20, p.memberId);
            off += 22;
        }
        for (BackendState.Party p : online) {
            BackendState.Client c = state.clientOfParty(p);
            if (c != null && c.address != null) {
                send(c.address, invite);
            }
        }
    }

    private void onTalkEnd(Packet in, InetSocketAddress from, long now) {
        int confId = in.getInt(12);
        int partyCount = in.getInt(16);
        long callerImsi = in.getLong(20);
        int mode = in.getInt(28);
        int n = Math.max(0, Math.min(partyCount - 1, (in.payloadLength() - 20) / 12));
        BackendState.Conference conf = state.conference(confId);
        if (conf == null || conf.ended || conf.callerImsi != callerImsi) {
            status(from, -1, 0x00D6);
            return;
        }
        state.endConference(confId);
        Packet end = Packet.create(0x00E6, 20 + 12 * n)
                .putInt(12, confId).putInt(16, n + 1).putLong(20, callerImsi).putInt(28, mode);
        for (int i = 0, off = 32; i < n; i++, off += 12) {
            end.putLong(off, in.getLong(off)).putInt(off + 8, in.getInt(off + 8));
        }
        int told = 0;
        for (BackendState.Party p : conf.parties) {
            BackendState.Client c = state.clientOfParty(p);
            if (p.online && state.isOnline(c, now) && !Long.toString(callerImsi).equals(c.imsi)) {
                send(c.address, end);
                told++;
            }
        }
        status(from, told, 0x00D6);
    }

    private void status(InetSocketAddress to, int code, int pktId) {
        send(to, Packet.create(0x00E7, 6).putInt(12, code).putShort(16, (short) pktId));
    }

    private void send(InetSocketAddress to, Packet p) {
        byte[] b = p.bytes();
        try {
            socket.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ==================== pushes the operator starts ====================

    /** The last address of the user with this number, or null (unknown, never heard, logged out). */
    private InetSocketAddress addressOf(String msisdn) {
        BackendState.Client c = state.clientOfMsisdn(msisdn);
        return c == null || c.loggedOut ? null : c.address;
    }

    /** A destination: type 3 = BD-09, else WGS-84; mode 0..3 = route plan mode. */
    public boolean pushDestination(String msisdn, double latitude, double longitude, int type, int mode,
            String address) {
        InetSocketAddress to = addressOf(msisdn);
        if (to == null) {
            return false;
        }
        send(to, Packet.create(0x0460, 144).putInt(12, type).putInt(16, mode).putDouble(20, latitude)
                .putDouble(28, longitude).putChars(36, address, 60));
        state.addPush("dest", msisdn, 0, latitude + "," + longitude + " " + address, System.currentTimeMillis());
        return true;
    }

    /** A proxy dial: label is the callee's name, number the number to call. */
    public boolean pushProxyDial(String msisdn, String label, String number) {
        InetSocketAddress to = addressOf(msisdn);
        if (to == null) {
            return false;
        }
        send(to, Packet.create(0x0462, 80).putChars(12, label, 20).putChars(52, number, 20));
        state.addPush("dial", msisdn, 0, label + " " + number, System.currentTimeMillis());
        return true;
    }

    /** A rolling news line that expires after ttlSeconds; returns its id, or -1 if not sent. */
    public int pushNews(String msisdn, String text, int ttlSeconds, boolean speak) {
        InetSocketAddress to = addressOf(msisdn);
        if (to == null) {
            return -1;
        }
        int id = state.nextNewsId();
        long now = System.currentTimeMillis();
        int t = (int) (now / 1000);
        send(to, Packet.create(0x0464, 496).putInt(12, id).putInt(16, t).putInt(20, t + ttlSeconds)
                .putInt(24, speak ? 1 : 0).putChars(28, state.pushSender, 20).putChars(68, msisdn, 20)
                .putChars(108, text, 200));
        state.addPush("news", msisdn, id, text, now);
        return id;
    }

    /** A short message that expires after ttlSeconds; returns its id, or -1 if not sent. */
    public int pushMessage(String msisdn, String headLine, String text, boolean speak, int ttlSeconds) {
        InetSocketAddress to = addressOf(msisdn);
        if (to == null) {
            return -1;
        }
        int id = state.nextNewsId();
        long now = System.currentTimeMillis();
        int t = (int) (now / 1000);
        send(to, Packet.create(0x0466, 528).putInt(12, id).putInt(16, t).putInt(20, t + ttlSeconds)
                .putInt(24, speak ? 1 : 0).putChars(28, state.pushSender, 20).putChars(68, msisdn, 20)
                .putChars(108, headLine, 16).putChars(140, text, 200));
        state.addPush("msg", msisdn, id, headLine + ": " + text, now);
        return id;
    }
}
