/*
 * Part of a small working replacement of the app's HTTP and UDP servers (the PMYiHang backend),
 * written from what the app sends and reads. Real state, no canned answers: what the two
 * servers answer comes from what is stored here.
 */
package server;

import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state that the HTTP server and the UDP server share: users, talk groups, the phones heard
 * on UDP, conferences, device reports, error logs, software versions and the configuration that
 * GetConfig hands out. Every method locks this object; the lists returned are copies.
 */
public class BackendState {

    /** A registered user (IsRegister's CUserInfo row). */
    public static class User {
        public long userId;
        public String imsi;
        public String msisdn;
        public String name = "";
        public String plateNo = "";
        public String mobilePhone = "";
        public String areaCode = "";
        public String hlAddr = "";
        public String i66Phone = "";
        public int gender;
        public short netType;
        public long activeConferId = -1;
        /** SoftWareCode given at registration (YIHangAddTUser), null when seeded. */
        public String softwareCode;
        /** The number has a SIP account on the talk server's registrar. */
        public boolean sipAccount = true;
    }

    /** A talk group; members in the order they joined. */
    public static class Group {
        public long conferId;
        public String name;
        public final List<User> members = new ArrayList<>();
    }

    /** A phone as the UDP server knows it: registered with 0x00C8 under its IMSI. */
    public static class Client {
        public String imsi;
        public int deviceId;
        /** Number of this phone's UDP logins; the heartbeat's connectId. */
        public int connectId;
        public int flags2;
        public InetSocketAddress address;
        public long lastHeard;
        public boolean loggedOut;
        public DeviceReport lastStatus;
        public int statusCount;
    }

    /** One device status packet (0x00CA). */
    public static class DeviceReport {
        public int deviceId, networkId, signal, status;
        public String name;
        public float latitude, longitude;
        public short accuracy, battery, gpsFlag;
        public long receivedAt;
    }

    /** One party of a talk request (0x00D4 member slot). */
    public static class Party {
        public long number;
        public long imsi;
        public short memberId;
        public int flags;
        public boolean online;
    }

    /** A talk (conference) started by 0x00D4, ended by 0x00D6. */
    public static class Conference {
        public int id;
        public long groupId;
        public long callerImsi;
        public long callerNumber;
        public int mode;
        public short netType;
        public final List<Party> parties = new ArrayList<>();
        public boolean ended;
    }

    /** An AddLog record: the CLog the app sent plus the address it came from. */
    public static class LogEntry {
        public JsonObject data;
        public String clientIp;
        public int clientPort;
        public long receivedAt;

        public String get(String key) {
            return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : null;
        }
    }

    /** A software version that GetUpdateInfo offers and the download path serves. */
    public static class Version {
        public String version;
        public String memo;
        public String updateTime;
        public byte[] apk;
    }

    /** A push the operator started (destination, proxy dial, news, short message). */
    public static class Push {
        public String kind;
        public String msisdn;
        public int id;
        public String text;
        public long sentAt;
    }

    /** One datagram the UDP server received. */
    public static class Received {
        public int pktId;
        public InetSocketAddress from;
        public int length;
        public long at;
    }

    // ==== configuration handed out by GetConfig (times in ms) ====
    public String udpHost = "127.0.0.1";
    public int udpPort;
    public String httpHost = "127.0.0.1";
    public int httpPort;
    public String phoneCallCenter = "4008001234";
    public String phoneSMRegisterSrv = "10657001234";
    public String promo = "";
    public int timerHeartBeat = 30000;
    public int timerLocReport = 60000;
    public int timerNetCheck = 30000;
    public int timerSecureAlarm = 60000;
    /** Sender name of the news lines and short messages the operator pushes. */
    public String pushSender = "服务中心";

    private final Map<String, User> usersByImsi = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<String, Client> clientsByImsi = new LinkedHashMap<>();
    private final Map<Integer, Conference> conferences = new LinkedHashMap<>();
    private final List<LogEntry> logs = new ArrayList<>();
    private final List<Version> versions = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private final List<Received> received = new ArrayList<>();
    private long nextUserId = 1001;
    private long nextGroupId = 1;
    private int nextDeviceId = 1;
    private int nextConferenceId = 1;
    private int nextNewsId = 1;

    // ==================== users and groups ====================

    /**
     * Adds a registered user (or updates the one with this IMSI) and puts it in the named talk
     * groups, creating those that do not exist yet. The first group becomes the active one when
     * the user has none.
     */
    public synchronized User seedUser(String imsi, String msisdn, String name, String... groupNames) {
        User u = usersByImsi.get(imsi);
        if (u == null) {
            u = new User();
            u.userId = nextUserId++;
            u.imsi = imsi;
            usersByImsi.put(imsi, u);
        }
        u.msisdn = msisdn;
        u.mobilePhone = msisdn;
        u.name = name == null ? "" : name;
        for (String g : groupNames) {
            Group group = groupNamed(g);
            if (!group.members.contains(u)) {
                group.members.add(u);
            }
            if (u.activeConferId == -1) {
                u.activeConferId = group.conferId;
            }
        }
        return u;
    }

    /** The group with this name, created empty when there is none. */
    public synchronized Group groupNamed(String name) {
        for (Group g : groups.values()) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        Group g = new Group();
        g.conferId = nextGroupId++;
        g.name = name;
        groups.put(g.conferId, g);
        return g;
    }

    /**
     * YIHangAddTUser: registers the IMSI (RegisterCode) under the MSISDN. Returns null on success,
     * else the reason it was refused.
     */
    public synchronized String registerUser(String msisdn, String imsi, String softwareCode) {
        if (msisdn == null || msisdn.isEmpty()) {
            return "手机号码不能为空";
        }
        if (imsi == null || imsi.isEmpty() || "null".equals(imsi)) {
            return "注册码不能为空";
        }
        User byNumber = userByMsisdn(msisdn);
        if (byNumber != null && !byNumber.imsi.equals(imsi)) {
            return "该号码已被其他手机注册";
        }
        if (usersByImsi.containsKey(imsi)) {
            return "该手机已注册";
        }
        User u = new User();
        u.userId = nextUserId++;
        u.imsi = imsi;
        u.msisdn = msisdn;
        u.mobilePhone = msisdn;
        u.softwareCode = softwareCode;
        usersByImsi.put(imsi, u);
        return null;
    }

    public synchronized User userByImsi(String imsi) {
        return imsi == null ? null : usersByImsi.get(imsi);
    }

    public synchronized User userByMsisdn(String msisdn) {
        for (User u : usersByImsi.values()) {
            if (samePhone(u.msisdn, msisdn)) {
                return u;
            }
        }
        return null;
    }

    /** The talk server's registrar: whether this number is a user's with a SIP account. */
    public synchronized boolean hasSipAccount(String number) {
        User u = userByMsisdn(number);
        return u != null && u.sipAccount;
    }

    public synchronized User userById(long userId) {
        for (User u : usersByImsi.values()) {
            if (u.userId == userId) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByImsi.values());
    }

    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized List<Group> groupsOf(User u) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(u)) {
                list.add(g);
            }
        }
        return list;
    }

    /** SetActivateConfer: returns null when stored, else the reason. */
    public synchronized String activate(String imsi, long conferId) {
        User u = userByImsi(imsi);
        if (u == null) {
            return "用户未注册";
        }
        Group g = groups.get(conferId);
        if (g == null || !g.members.contains(u)) {
            return "对讲组不存在";
        }
        u.activeConferId = conferId;
        return null;
    }

    // ==================== phones on UDP ====================

    /** 0x00C8: binds the IMSI to the address; the device id stays the same across logins. */
    public synchronized Client register(String imsi, InetSocketAddress from, int flags2, long now) {
        Client c = clientsByImsi.get(imsi);
        if (c == null) {
            c = new Client();
            c.imsi = imsi;
            c.deviceId = nextDeviceId++;
            clientsByImsi.put(imsi, c);
        }
        c.connectId++;
        c.flags2 = flags2;
        c.loggedOut = false;
        bind(c, from, now);
        return c;
    }

    private void bind(Client c, InetSocketAddress from, long now) {
        // One address belongs to one phone.
        for (Client other : clientsByImsi.values()) {
            if (other != c && from.equals(other.address)) {
                other.address = null;
            }
        }
        c.address = from;
        c.lastHeard = now;
    }

    /** Any datagram: the phone bound to that address has been heard. */
    public synchronized Client heard(InetSocketAddress from, long now) {
        Client c = clientAt(from);
        if (c != null && !c.loggedOut) {
            c.lastHeard = now;
        }
        return c;
    }

    public synchronized Client clientAt(InetSocketAddress from) {
        for (Client c : clientsByImsi.values()) {
            if (from.equals(c.address)) {
                return c;
            }
        }
        return null;
    }

    public synchronized Client clientByImsi(String imsi) {
        return clientsByImsi.get(imsi);
    }

    public synchronized Client clientByDevice(int deviceId) {
        for (Client c : clientsByImsi.values()) {
            if (c.deviceId == deviceId) {
                return c;
            }
        }
        return null;
    }

    /** The phone of the user with this number, or null. */
    public synchronized Client clientOfMsisdn(String msisdn) {
        User u = userByMsisdn(msisdn);
        return u == null ? null : clientsByImsi.get(u.imsi);
    }

    public synchronized List<Client> clients() {
        return new ArrayList<>(clientsByImsi.values());
    }

    /** Online: heard within three heartbeat periods and not logged out. */
    public synchronized boolean isOnline(Client c, long now) {
        return c != null && c.address != null && !c.loggedOut && now - c.lastHeard <= 3L * timerHeartBeat;
    }

    /** Logout ping: returns the phone logged out, or null for an unknown device id. */
    public synchronized Client logout(int deviceId) {
        Client c = clientByDevice(deviceId);
        if (c != null) {
            c.loggedOut = true;
        }
        return c;
    }

    /** 0x00CA: stored under its device id; false when no phone has that id. */
    public synchronized boolean storeStatus(DeviceReport r, InetSocketAddress from) {
        Client c = clientByDevice(r.deviceId);
        if (c == null) {
            return false;
        }
        c.lastStatus = r;
        c.statusCount++;
        if (!c.loggedOut) {
            bind(c, from, r.receivedAt);
        }
        return true;
    }

    public synchronized void rebind(Client c, InetSocketAddress from, long now) {
        if (!c.loggedOut) {
            bind(c, from, now);
        }
    }

    // ==================== conferences ====================

    public synchronized Conference startConference(long groupId, long callerImsi, long callerNumber, int mode,
            short netType, List<Party> parties, long now) {
        Conference conf = new Conference();
        conf.id = nextConferenceId++;
        conf.groupId = groupId;
        conf.callerImsi = callerImsi;
        conf.callerNumber = callerNumber;
        conf.mode = mode;
        conf.netType = netType;
        for (Party p : parties) {
            p.online = isOnline(clientOfParty(p), now);
            conf.parties.add(p);
        }
        conferences.put(conf.id, conf);
        return conf;
    }

    /** The phone of a talk party: by IMSI, else by its number. */
    public synchronized Client clientOfParty(Party p) {
        Client c = p.imsi != 0 ? clientsByImsi.get(Long.toString(p.imsi)) : null;
        return c != null ? c : clientOfMsisdn(Long.toString(p.number));
    }

    public synchronized Conference conference(int id) {
        return conferences.get(id);
    }

    public synchronized Conference endConference(int id) {
        Conference conf = conferences.get(id);
        if (conf != null) {
            conf.ended = true;
        }
        return conf;
    }

    public synchronized List<Conference> conferences() {
        return new ArrayList<>(conferences.values());
    }

    // ==================== logs, versions, pushes, packets ====================

    public synchronized void addLog(LogEntry e) {
        logs.add(e);
    }

    public synchronized List<LogEntry> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized Version publishVersion(String version, String memo, byte[] apk, String updateTime) {
        Version v = new Version();
        v.version = version;
        v.memo = memo == null ? "" : memo;
        v.apk = apk;
        v.updateTime = updateTime;
        versions.add(v);
        return v;
    }

    /**
     * The newest version by the number the app compares: the first 6 chars of the version padded
     * with ".0.0.0", without dots.
     */
    public synchronized Version newestVersion() {
        Version best = null;
        for (Version v : versions) {
            if (best == null || versionNumber(v.version) >= versionNumber(best.version)) {
                best = v;
            }
        }
        return best;
    }

    public synchronized Version version(String version) {
        for (Version v : versions) {
            if (v.version.equals(version)) {
                return v;
            }
        }
        return null;
    }

    static long versionNumber(String v) {
        String s = (v + ".0.0.0").substring(0, 6).replace(".", "");
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public synchronized int nextNewsId() {
        return nextNewsId++;
    }

    public synchronized void addPush(String kind, String msisdn, int id, String text, long now) {
        Push p = new Push();
        p.kind = kind;
        p.msisdn = msisdn;
        p.id = id;
        p.text = text;
        p.sentAt = now;
        pushes.add(p);
    }

    public synchronized List<Push> pushes() {
        return new ArrayList<>(pushes);
    }

    public synchronized void addReceived(int pktId, InetSocketAddress from, int length, long now) {
        Received r = new Received();
        r.pktId = pktId;
        r.from = from;
        r.length = length;
        r.at = now;
        received.add(r);
    }

    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** Numbers compare without a +86 prefix. */
    static boolean samePhone(String a, String b) {
        return a != null && b != null && strip86(a).equals(strip86(b));
    }

    static String strip86(String n) {
        return n.startsWith("+86") ? n.substring(3) : n;
    }
}
