/*
 * Stand-in for the MyWatt service and the plug's Wi-Fi setup, for tests and tries on this machine
 * only (not the real service). It loads accounts, plugs, channels and hourly readings from a plain
 * text file (see mywatt-data.txt) and keeps changes in memory.
 *   java stubs/MyWattServer.java <data file> <port>
 * The app reaches it with -Dmywatt.server=http://127.0.0.1:<port> (RequestHttpURLConnection).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

public class MyWattServer {
    static class Account { int idx; String email, password, nick, price; boolean verified; }
    static class Plug { int owner, tIdx, watts, channels; String name, serial; }
    static class Channel { int tIdx, chIdx, watts, icon; String title; }
    static class Reading { int tIdx, chIdx; String hour; long wh; }

    final List<Account> accounts = new ArrayList<>();
    final List<Plug> plugs = new ArrayList<>();
    final List<Channel> channels = new ArrayList<>();
    final List<Reading> readings = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        MyWattServer s = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("MyWatt stand-in on http://127.0.0.1:" + s.port());
    }

    /** Loads the data file and serves on 127.0.0.1:port (0 picks a free port). */
    public static MyWattServer start(Path data, int port) throws IOException {
        MyWattServer s = new MyWattServer();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "account": {
                    Account a = new Account();
                    a.idx = Integer.parseInt(f[1]); a.email = f[2]; a.password = f[3]; a.nick = f[4];
                    a.price = f[5]; a.verified = f[6].equals("Y");
                    s.accounts.add(a);
                    break;
                }
                case "plug": {
                    Plug p = new Plug();
                    p.owner = Integer.parseInt(f[1]); p.tIdx = Integer.parseInt(f[2]); p.name = f[3];
                    p.serial = f[4]; p.watts = Integer.parseInt(f[5]); p.channels = Integer.parseInt(f[6]);
                    s.plugs.add(p);
                    break;
                }
                case "channel": {
                    Channel c = new Channel();
                    c.tIdx = Integer.parseInt(f[1]); c.chIdx = Integer.parseInt(f[2]); c.title = f[3];
                    c.watts = Integer.parseInt(f[4]); c.icon = Integer.parseInt(f[5]);
                    s.channels.add(c);
                    break;
                }
                case "reading": {
                    Reading r = new Reading();
                    r.tIdx = Integer.parseInt(f[1]); r.chIdx = Integer.parseInt(f[2]); r.hour = f[3];
                    r.wh = Long.parseLong(f[4]);
                    s.readings.add(r);
                    break;
                }
                default: // comments and blank lines
            }
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/api/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> v = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) v.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), v);
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private String answer(String api, Map<String, String> v) {
        Account a = accountById(v.get("a_id"));
        Account byIdx = accountByIdx(v.get("a_idx"));
        switch (api) {
            case "login_api.php":
                if (a == null) return "1_noexist";
                if (!a.password.equals(v.get("a_pw"))) return "1_password";
                if (!a.verified) return "1_noauth";
                return "0_" + a.idx + "_" + a.nick + (a.price.isEmpty() ? "" : "_" + a.price);
            case "signup_api.php": {
                if (a != null) return "1_exist";
                Account n = new Account();
                n.idx = accounts.stream().mapToInt(x -> x.idx).max().orElse(0) + 1;
                n.email = v.get("a_id"); n.password = v.get("a_pw"); n.nick = v.getOrDefault("a_nick", "");
                n.price = ""; n.verified = true;
                accounts.add(n);
                return "0";
            }
            case "find_pw_api.php":
                if (a == null) return "1_noexist";
                a.password = UUID.randomUUID().toString().substring(0, 8);
                System.out.println("Temporary password for " + a.email + ": " + a.password);
                return "0";
            case "update_pw_api.php":
                if (a == null) return "1_noexist";
                if (!a.password.equals(v.get("a_pw"))) return "1_password";
                a.password = v.get("a_npw");
                return "0";
            case "update_cost_api.php":
                if (byIdx == null) return "1";
                byIdx.price = v.get("a_cost");
                return "0";
            case "req_devicelist_api.php": {
                StringJoiner j = new StringJoiner("*");
                for (Plug p : plugs) {
                    if (byIdx != null && p.owner == byIdx.idx)
                        j.add(p.name + "|" + p.serial + "|" + p.tIdx + "|" + p.watts + "|" + p.channels);
                }
                return j.toString();
            }
            case "req_channellist_api.php": {
                StringJoiner j = new StringJoiner("*");
                Plug p = plug(byIdx, v.get("t_idx"));
                for (Channel c : channels) {
                    if (p != null && c.tIdx == p.tIdx) j.add(c.title + "|" + c.chIdx + "|" + c.watts + "|" + c.icon);
                }
                return j.toString();
            }
            case "req_now_watt_api.php": {
                Plug p = plug(byIdx, v.get("t_idx"));
                if (p == null) return "1_noexist";
                if ("0".equals(v.get("ch_idx"))) return Integer.toString(p.watts);
                for (Channel c : channels) {
                    if (c.tIdx == p.tIdx && v.get("ch_idx").equals(Integer.toString(c.chIdx))) return Integer.toString(c.watts);
                }
                return "1_noexist";
            }
            case "req_graph_api.php":
                return graph(v);
            case "set_wifi_api.php": {
                for (String key : new String[]{"device", "ssid", "ssid_pw", "a_idx"}) {
                    String s = v.get(key);
                    if (s == null || s.isEmpty()) return "1";
                }
                if (byIdx == null) return "1";
                Plug p = new Plug();
                p.owner = byIdx.idx;
                p.tIdx = plugs.stream().mapToInt(x -> x.tIdx).max().orElse(0) + 1;
                p.name = v.get("device");
                p.serial = String.format("SWW%08d", p.tIdx);
                plugs.add(p);
                return "0_" + p.serial;
            }
            default:
                return null;
        }
    }

    // Sums the readings per hour (type 0), day (1) or month (2) from date2 back to date1, newest first.
    private String graph(Map<String, String> v) {
        String[] patterns = {"yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM"};
        String[] suffixes = {":00", " 00:00", "-01 00:00"};
        ChronoUnit[] units = {ChronoUnit.HOURS, ChronoUnit.DAYS, ChronoUnit.MONTHS};
        int type = Integer.parseInt(v.get("type"));
        DateTimeFormatter key = DateTimeFormatter.ofPattern(patterns[type]);
        DateTimeFormatter parse = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        int len = patterns[type].length();
        LocalDateTime from = LocalDateTime.parse(v.get("date1").substring(0, len) + suffixes[type], parse);
        LocalDateTime t = LocalDateTime.parse(v.get("date2").substring(0, len) + suffixes[type], parse);
        StringJoiner j = new StringJoiner("|");
        for (; !t.isBefore(from); t = t.minus(1, units[type])) {
            String bucket = key.format(t);
            long sum = 0;
            for (Reading r : readings) {
                if (r.hour.startsWith(bucket) && v.get("t_idx").equals(Integer.toString(r.tIdx))
                        && v.get("ch_idx").equals(Integer.toString(r.chIdx))) sum += r.wh;
            }
            j.add(Long.toString(sum));
        }
        return j.toString();
    }

    private Account accountById(String email) {
        for (Account a : accounts) if (a.email.equals(email)) return a;
        return null;
    }

    private Account accountByIdx(String idx) {
        for (Account a : accounts) if (Integer.toString(a.idx).equals(idx)) return a;
        return null;
    }

    private Plug plug(Account owner, String tIdx) {
        for (Plug p : plugs) if (owner != null && p.owner == owner.idx && Integer.toString(p.tIdx).equals(tIdx)) return p;
        return null;
    }
}
