/*
 * A small working replacement of the app's HTTP server (api.navi.example, www.navi.example,
 * server.example, log.navi.example), written from what the app sends (com.example.util.HttpHelper
 * callers: NetCheckThread, TalkbackThread.fetchGroupInfo, ActivateConferTask, NetworkHandler,
 * ApkDownloadThread) and reads. Real state, no canned answers: every answer comes from the shared
 * BackendState.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's URLs name outside hosts; the JVM's http.proxyHost/http.proxyPort point at this server,
 * so requests arrive with absolute URIs and are told apart by their path alone. Parameters are
 * read from the query and from a form body (UTF-8). Answers are JSON objects whose values are
 * strings, as the app reads them with getString (Data is a JSON array inside a string):
 * <pre>
 * /PMYiHangSrv/ChangeData/IsRegister       IMSI                           State "2" + Data [CUserInfo], else State "0"
 * /PMYiHangWeiXinSrv/YIHangAddTUser        MSISDN, RegisterCode (the IMSI), SoftWareCode
 *                                                                         State "0"/"1" + Message
 * /PMYiHangSrv/GetConfig                   -                              IP_/Port_ PMLocCenter, PMSecureSrv, PMSMSC
 *                                                                         (this server's UDP address), Phone_CallCenter,
 *                                                                         Phone_SMRegisterSrv, Promo, Timer_* (ms)
 * /PMYiHangSrv/ChangeData/GetUpdateInfo    SoftWareCode                   Version, Memo, Size, UpdateTime, UpdateUrl
 *                                                                         of the newest version held, else State "1"
 * /PMYiHangSrv/Download/&lt;version&gt;.apk      -                              that version's file
 * /AppSrv/ChangeData/PTTGroupAll           UserID                         State "0", ActivieConfer, Data [CGroup]
 * /NaviSrv/ChangeData/SetActivateConfer    IMSI, ConferID                 State "0" (stored) / "1" + Message
 * /ErrorSrv/ChangeData/AddLog              Data (a CLog as JSON)          State "0" (stored) / "1"
 * </pre>
 */
public class HttpBackend {
    private final BackendState state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String> requests = new ArrayList<>();

    public HttpBackend(BackendState state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "http-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        state.httpHost = server.getAddress().getAddress().getHostAddress();
        state.httpPort = server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The paths asked so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requests.add(path);
            }
            Map<String, String> p = params(ex);
            JsonObject out;
            switch (path) {
                case "/PMYiHangSrv/ChangeData/IsRegister":
                    out = isRegister(p.get("IMSI"));
                    break;
                case "/PMYiHangWeiXinSrv/YIHangAddTUser":
                    out = addUser(p.get("MSISDN"), p.get("RegisterCode"), p.get("SoftWareCode"));
                    break;
                case "/PMYiHangSrv/GetConfig":
                    out = config();
                    break;
                case "/PMYiHangSrv/ChangeData/GetUpdateInfo":
                    out = updateInfo();
                    break;
                case "/AppSrv/ChangeData/PTTGroupAll":
                    out = groups(p.get("UserID"));
                    break;
                case "/NaviSrv/ChangeData/SetActivateConfer":
                    out = activate(p.get("IMSI"), p.get("ConferID"));
                    break;
                case "/ErrorSrv/ChangeData/AddLog":
                    out = addLog(p.get("Data"), ex.getRemoteAddress());
                    break;
                default:
                    if (path.startsWith("/PMYiHangSrv/Download/") && path.endsWith(".apk")) {
                        download(ex, path.substring("/PMYiHangSrv/Download/".length(), path.length() - 4));
                    } else {
                        reply(ex, 404, "text/plain; charset=utf-8", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
            }
            reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject isRegister(String imsi) {
        BackendState.User u = state.userByImsi(imsi);
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        if (u == null) {
            o.addProperty("State", "0");
        } else {
            JsonObject row = new JsonObject();
            row.addProperty("UserID", u.userId);
            row.addProperty("UserName", u.name);
            row.addProperty("AreaCode", u.areaCode);
            row.addProperty("HLAddr", u.hlAddr);
            row.addProperty("MobilePhone", u.mobilePhone);
            row.addProperty("Gender", u.gender);
            row.addProperty("PlateNO", u.plateNo);
            row.addProperty("I66Phone", u.i66Phone);
            row.addProperty("NetType", u.netType);
            row.addProperty("ActiveConferID", u.activeConferId);
            row.addProperty("MSISDN", u.msisdn);
            data.add(row);
            o.addProperty("State", "2");
        }
        o.addProperty("Data", data.toString());
        return o;
    }

    private JsonObject addUser(String msisdn, String registerCode, String softwareCode) {
        String refused = state.registerUser(msisdn == null ? null : BackendState.strip86(msisdn), registerCode,
                softwareCode);
        JsonObject o = new JsonObject();
        o.addProperty("State", refused == null ? "0" : "1");
        o.addProperty("Message", refused == null ? "注册成功" : refused);
        return o;
    }

    private JsonObject config() {
        JsonObject o = new JsonObject();
        o.addProperty("IP_PMLocCenter", state.udpHost);
        o.addProperty("Port_PMLocCenter", state.udpPort);
        o.addProperty("IP_PMSecureSrv", state.udpHost);
        o.addProperty("Port_PMSecureSrv", state.udpPort);
        o.addProperty("IP_PMSMSC", state.udpHost);
        o.addProperty("Port_PMSMSC", state.udpPort);
        o.addProperty("Phone_CallCenter", state.phoneCallCenter);
        o.addProperty("Phone_SMRegisterSrv", state.phoneSMRegisterSrv);
        o.addProperty("Promo", state.promo);
        o.addProperty("Timer_HeartBeat", state.timerHeartBeat);
        o.addProperty("Timer_LocReport", state.timerLocReport);
        o.addProperty("Timer_NetCheck", state.timerNetCheck);
        o.addProperty("Timer_SecureAlarm", state.timerSecureAlarm);
        return o;
    }

    private JsonObject updateInfo() {
        BackendState.Version v = state.newestVersion();
        JsonObject o = new JsonObject();
        if (v == null) {
            o.addProperty("State", "1");
            o.addProperty("Message", "没有可用的版本");
            return o;
        }
        o.addProperty("State", "0");
        o.addProperty("Version", v.version);
        o.addProperty("Memo", v.memo);
        o.addProperty("Size", String.format("%.2fM", v.apk.length / 1048576.0));
        o.addProperty("UpdateTime", v.updateTime);
        o.addProperty("UpdateUrl", "http://" + state.httpHost + ":" + state.httpPort + "/PMYiHangSrv/Download/"
                + v.version + ".apk");
        return o;
    }

    private void download(HttpExchange ex, String version) throws IOException {
        BackendState.Version v = state.version(version);
        if (v == null) {
            reply(ex, 404, "text/plain; charset=utf-8", ("no version " + version).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "application/vnd.android.package-archive", v.apk);
        }
    }

    private JsonObject groups(String userIdParam) {
        JsonObject o = new JsonObject();
        BackendState.User u = null;
        try {
            u = state.userById(Long.parseLong(userIdParam));
        } catch (NumberFormatException | NullPointerException e) {
            // unknown user
        }
        JsonArray data = new JsonArray();
        if (u == null) {
            o.addProperty("State", "1");
            o.addProperty("ActivieConfer", "-1");
        } else {
            for (BackendState.Group g : state.groupsOf(u)) {
                for (BackendState.User m : g.members) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ConferID", g.conferId);
                    row.addProperty("ConferName", g.name);
                    row.addProperty("PlateNO", m.plateNo);
                    row.addProperty("MSISDN", m.msisdn);
                    row.addProperty("NickName", m.name);
                    row.addProperty("IMSI", m.imsi);
                    row.addProperty("UserID", m.userId);
                    row.addProperty("NetType", m.netType);
                    data.add(row);
                }
            }
            o.addProperty("State", "0");
            o.addProperty("ActivieConfer", String.valueOf(u.activeConferId));
        }
        o.addProperty("Data", data.toString());
        return o;
    }

    private JsonObject activate(String imsi, String conferId) {
        String refused;
        try {
            refused = state.activate(imsi, Long.parseLong(conferId));
        } catch (NumberFormatException | NullPointerException e) {
            refused = "对讲组编号无效";
        }
        JsonObject o = new JsonObject();
        o.addProperty("State", refused == null ? "0" : "1");
        o.addProperty("Message", refused == null ? "激活成功" : refused);
        return o;
    }

    private JsonObject addLog(String data, InetSocketAddress from) {
        JsonObject o = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(data == null ? "" : data);
            if (!e.isJsonObject()) {
                throw new IllegalStateException("Data is not an object");
            }
            BackendState.LogEntry entry = new BackendState.LogEntry();
            entry.data = e.getAsJsonObject();
            entry.clientIp = from.getAddress().getHostAddress();
            entry.clientPort = from.getPort();
            entry.receivedAt = System.currentTimeMillis();
            state.addLog(entry);
            o.addProperty("State", "0");
        } catch (RuntimeException e) {
            o.addProperty("State", "1");
            o.addProperty("Message", "日志格式错误");
        }
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        InputStream is = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (bos.size() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(bos.toString(StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
