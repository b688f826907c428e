/*
 * A small working replacement of the app's HTTP and UDP servers, written from what the app sends
 * and reads. Real state, no canned answers. This class starts both on 127.0.0.1 around one shared
 * BackendState, for tests (in-process) and from the command line (with an operator console).
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Tests: {@code Backend b = Backend.start(0, 0); b.useAsHttpProxy(); b.serveSipAccounts();
 * b.state().seedUser(...); ... b.udp().pushNews(...); ... b.stop();}
 * <p>
 * Command line: {@code java -cp <test-classes>:<gson.jar> server.Backend [httpPort [udpPort]]}
 * (defaults 18080 and 17110; 0 picks a free port). It prints both addresses, then reads operator
 * lines on standard input; "help" lists them.
 */
public class Backend {
    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final int DEFAULT_UDP_PORT = 17110;

    private final BackendState state;
    private final UdpBackend udp;
    private final HttpBackend http;

    private Backend(BackendState state, UdpBackend udp, HttpBackend http) {
        this.state = state;
        this.udp = udp;
        this.http = http;
    }

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
    public static Backend start(int httpPort, int udpPort) throws IOException {
        BackendState state = new BackendState();
        UdpBackend udp = new UdpBackend(state, udpPort);
        HttpBackend http;
        try {
            http = new HttpBackend(state, httpPort);
        } catch (IOException e) {
            udp.stop();
            throw e;
        }
        return new Backend(state, udp, http);
    }

    /** Points the JVM's standard HTTP proxy properties at the HTTP server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.port()));
    }

    /** In the app's process: the pjsua2 stand-in's registrar takes its SIP accounts from here. */
    public void serveSipAccounts() {
        org.pjsip.pjsua2.Account.sipAccounts = state::hasSipAccount;
    }

    public BackendState state() {
        return state;
    }

    public UdpBackend udp() {
        return udp;
    }

    public HttpBackend http() {
        return http;
    }

    public int httpPort() {
        return http.port();
    }

    public int udpPort() {
        return udp.port();
    }

    /** Shortcut for {@link BackendState#seedUser}. */
    public BackendState.User seedUser(String imsi, String msisdn, String name, String... groups) {
        return state.seedUser(imsi, msisdn, name, groups);
    }

    public void stop() {
        http.stop();
        udp.stop();
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_UDP_PORT;
        Backend b = start(httpPort, udpPort);
        System.out.println("HTTP 127.0.0.1:" + b.httpPort()
                + "  (the app's HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.httpPort() + ")");
        System.out.println("UDP  127.0.0.1:" + b.udpPort() + "  (handed out by GetConfig)");
        System.out.println("Type help for the operator commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!b.command(line.trim(), System.out)) {
                    break;
                }
            } catch (RuntimeException | IOException e) {
                System.out.println("error: " + e);
            }
        }
        b.stop();
    }

    /** Runs one operator line; false for quit. */
    public boolean command(String line, PrintStream out) throws IOException {
        if (line.isEmpty()) {
            return true;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "dest": // dest <msisdn> <lat> <lon> <type> <mode> <address...>
                need(w, 7);
                report(out, udp.pushDestination(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Integer.parseInt(w[4]), Integer.parseInt(w[5]), rest(w, 6)), w[1]);
                break;
            case "dial": // dial <msisdn> <number> <label...>
                need(w, 4);
                report(out, udp.pushProxyDial(w[1], rest(w, 3), w[2]), w[1]);
                break;
            case "news": // news <msisdn> <seconds> <text...>
                need(w, 4);
                report(out, udp.pushNews(w[1], rest(w, 3), Integer.parseInt(w[2]), true) >= 0, w[1]);
                break;
            case "msg": // msg <msisdn> <speak 0|1> <headline> <text...>
                need(w, 5);
                report(out, udp.pushMessage(w[1], w[3], rest(w, 4), "1".equals(w[2]), 7 * 24 * 3600) >= 0, w[1]);
                break;
            case "user": { // user <imsi> <msisdn> <name> [group...]
                need(w, 4);
                BackendState.User u = state.seedUser(w[1], w[2], w[3], Arrays.copyOfRange(w, 4, w.length));
                out.println("user " + u.userId + " " + u.imsi + " " + u.msisdn + " " + u.name);
                break;
            }
            case "nosip": { // nosip <msisdn>
                need(w, 2);
                BackendState.User u = state.userByMsisdn(w[1]);
                if (u != null) {
                    u.sipAccount = false;
                }
                out.println(u != null ? "no SIP account: " + w[1] : "no user " + w[1]);
                break;
            }
            case "version": { // version <version> <apk file> [memo...]
                need(w, 3);
                byte[] apk = Files.readAllBytes(Paths.get(w[2]));
                state.publishVersion(w[1], rest(w, 3), apk,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                out.println("version " + w[1] + " (" + apk.length + " bytes)");
                break;
            }
            case "list":
                list(out);
                break;
            case "quit":
                return false;
            default:
                out.println("dest <msisdn> <lat> <lon> <type 3=BD09|0=WGS84> <mode 0-3> <address>  push a destination");
                out.println("dial <msisdn> <number> <label>                push a proxy dial");
                out.println("news <msisdn> <seconds> <text>                push a rolling news line");
                out.println("msg <msisdn> <speak 0|1> <headline> <text>    push a short message");
                out.println("user <imsi> <msisdn> <name> [group...]        add a registered user to talk groups");
                out.println("nosip <msisdn>                                the user gets no SIP account (REGISTER: 404)");
                out.println("version <version> <apk file> [memo]           offer a software version");
                out.println("list                                          users, groups, phones, logs");
                out.println("quit");
        }
        return true;
    }

    private void list(PrintStream out) {
        long now = System.currentTimeMillis();
        for (BackendState.User u : state.users()) {
            out.println("user " + u.userId + " imsi=" + u.imsi + " msisdn=" + u.msisdn + " name=" + u.name
                    + " active=" + u.activeConferId + (u.sipAccount ? "" : " nosip"));
        }
        for (BackendState.Group g : state.groups()) {
            StringBuilder sb = new StringBuilder("group " + g.conferId + " " + g.name + ":");
            for (BackendState.User m : g.members) {
                sb.append(' ').append(m.msisdn);
            }
            out.println(sb);
        }
        for (BackendState.Client c : state.clients()) {
            out.println("phone imsi=" + c.imsi + " device=" + c.deviceId + " at=" + c.address
                    + (state.isOnline(c, now) ? " online" : " offline") + " reports=" + c.statusCount
                    + (c.lastStatus != null ? " last=" + c.lastStatus.latitude + "," + c.lastStatus.longitude : ""));
        }
        for (BackendState.LogEntry e : state.logs()) {
            out.println("log " + e.clientIp + ":" + e.clientPort + " " + e.data);
        }
    }

    private static void report(PrintStream out, boolean sent, String msisdn) {
        out.println(sent ? "sent to " + msisdn : "not sent: " + msisdn + " has no known address");
    }

    private static void need(String[] w, int n) {
        if (w.length < n) {
            throw new IllegalArgumentException("too few words; type help");
        }
    }

    private static String rest(String[] w, int from) {
        return String.join(" ", Arrays.copyOfRange(w, Math.min(from, w.length), w.length));
    }
}
