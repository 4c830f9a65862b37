package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A stand-in for the app's API server (port 6321), CHAT server (port 7321) and Qiniu's storage
 * (zone server and media hosts on 443 over TLS, form upload on 6322), all in memory on 127.0.0.1.
 * Each call is one line in the route table below plus one method in the area's class; every reply
 * is computed from the request and from what earlier requests stored. See README.md beside it.
 */
public final class ReplacementServer {
    public static final int API_PORT = 6321, CHAT_PORT = 7321, UPLOAD_PORT = 6322, TLS_PORT = 443;
    static final String API_URL = "http://api.service.example:" + API_PORT + "/";
    static final int SUCCESS = 999, FAILED = 998, LOGIN_INVALID = 1003, FORCE_UPDATE = 9999;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final int PAGE = 20;
    private static final String PAY_KEY = UUID.randomUUID().toString().replace("-", "");

    /** A handler: the whole envelope, built with ok(...) or fail(...). */
    interface Call {
        Map<String, Object> handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean login;
        final Call call;

        Route(boolean login, Call call) {
            this.login = login;
            this.call = call;
        }
    }

    private static final Map<String, Route> API = new HashMap<>(), CHAT = new HashMap<>();
    /** Order kind -> what a paid order of that kind completes (see prepay and paid). */
    static final Map<String, Consumer<Map<String, Object>>> ON_PAID = new HashMap<>();

    static {
        // start-up & login (true = needs a valid Authorization, else code 1003)
        api("mobile/verify.json", false, StartUp::mobileVerify);
        api("login/mobile.json", false, StartUp::loginPwd);
        api("login/social.json", false, StartUp::loginSocial);
        api("home/main.json", true, StartUp::homeMain);
        api("token/refresh.json", true, StartUp::tokenRefresh);
        api("user/info.json", true, StartUp::userInfo);
        api("version/update.json", false, StartUp::versionUpdate);
        api("galnodor/resource.json", true, StartUp::galnodorResource);
        api("galnodor/draft.json", true, StartUp::galnodorDraft);
        Home.routes(); // home feed & discovery, search & pickers
        Messages.routes(); // messages, chat & red packets
        Notify.routes(); // notifications
        Recite.routes(); Hesong.routes(); // recitation & audio, group recitation
        Party.routes(); Mine.routes(); // parties and contests, me & social
        Classic.routes(); // picture-text editor, template magazine
        Publish.routes(); // viewing & publishing works, photo sets, videos
        Plugins.routes(); Membership.routes(); // magazine plugins, membership & payments
        Groups.routes(); Certs.routes(); // group posts, groups, certificates
        Columns.routes(); Settings.routes(); // albums, author and reader columns, settings, help & administration
    }

    static void api(String path, boolean login, Call call) {
        API.put(path, new Route(login, call));
    }

    static void chat(String path, boolean login, Call call) {
        CHAT.put(path, new Route(login, call));
    }

    // ---- state (guarded by the class lock) ----
    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    /** auth_token -> uid, issued at login. */
    static final Map<String, String> SESSIONS = new HashMap<>();
    /** mobile -> last SMS code sent and not yet used. */
    static final Map<String, String> SMS = new HashMap<>();
    /** Server settings sent as home/main reply.consts. */
    static final Map<String, Object> CONSTS = row("galnodor_base", API_URL, "social_admin", "", "music_admin", "",
            "poll_user", "10", "poll_group", "10");
    static String releaseVersion;
    static boolean releaseForced;
    static byte[] releaseApk;
    private static int seq = 10000;
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0), ex -> calls(ex, API, "API"));
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", CHAT_PORT), 0), ex -> calls(ex, CHAT, "CHAT"));
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", UPLOAD_PORT), 0), Storage::upload);
        if (System.getProperty("stub.tls.keystore") != null) {
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
            tls.setHttpsConfigurator(Storage.lazyTls());
            serve(tls, Storage::tls);
        } else {
            log("no -Dstub.tls.keystore: Qiniu zone and media hosts (port " + TLS_PORT + ") not served");
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        log("listening on 127.0.0.1:" + API_PORT + "," + CHAT_PORT + "," + UPLOAD_PORT + "," + TLS_PORT);
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static void serve(HttpServer server, Handler handler) {
        server.createContext("/", ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    private static void calls(HttpExchange ex, Map<String, Route> routes, String server) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] apk = apk(path);
            send(ex, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk == null ? new byte[0] : apk);
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            log(server + " " + path + " -> 404");
            send(ex, 404, "text/plain", ("no call " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req(ex);
        Map<String, Object> envelope;
        synchronized (ReplacementServer.class) {
            r.uid = uidOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (releaseForced && !("android_" + releaseVersion).equals(ex.getRequestHeaders().getFirst("appver"))) {
                envelope = fail(FORCE_UPDATE, "请升级到最新版本" + releaseVersion, release());
            } else if (route.login && r.uid == null) {
                envelope = fail(LOGIN_INVALID, "登录已失效，请重新登录");
            } else {
                envelope = route.call.handle(r);
            }
        }
        String form = r.form.toString();
        log(server + " " + path + " uid=" + r.uid + " " + (form.length() > 200 ? form.substring(0, 200) + "…" : form)
                + " -> " + envelope.get("code"));
        sendJson(ex, 200, envelope);
    }

    /** One request: its form fields (body and query) and the uid its Authorization names. */
    static final class Req {
        final Map<String, String> form = new LinkedHashMap<>();
        String uid;

        Req(HttpExchange ex) throws IOException {
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String p(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static String uidOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            String uid = pair.substring(0, Math.max(colon, 0));
            return colon > 0 && uid.equals(SESSIONS.get(pair.substring(colon + 1))) ? uid : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Issues a login: a fresh auth_token for the user, as LoginBean reads it. */
    static Map<String, Object> session(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, (String) user.get("uid"));
        return row("uid", user.get("uid"), "auth_token", token, "flag", "10");
    }

    // ---- envelope ----
    static Map<String, Object> ok(Object reply) {
        return ok("成功", reply);
    }

    static Map<String, Object> ok(String msg, Object reply) {
        return row("code", SUCCESS, "msg", msg, "reply", reply);
    }

    static Map<String, Object> fail(int code, String msg) {
        return fail(code, msg, null);
    }

    static Map<String, Object> fail(int code, String msg, Object reply) {
        return row("code", code, "msg", msg, "reply", reply);
    }

    // ---- store: tables of rows; a key starting with '_' is internal and never sent ----
    static List<Map<String, Object>> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    static int count(String table, String field, Object value) {
        int n = 0;
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(row.get(field))) {
                n++;
            }
        }
        return n;
    }

    /** Adds a row (key, value, key, value...) to a table and returns it. */
    public static synchronized Map<String, Object> insert(String table, Object... keyValues) {
        Map<String, Object> row = row(keyValues);
        table(table).add(row);
        return row;
    }

    /** A copy of a table's rows, internal keys included, for tests to check what was stored. */
    public static synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    /** The row as sent to the app: without its internal ('_') keys. */
    static Map<String, Object> view(Map<String, Object> row) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                v.put(e.getKey(), e.getValue());
            }
        }
        return v;
    }

    /** Rows of a table whose fields equal the values given (key, value, ...), compared as text. */
    static List<Map<String, Object>> where(String table, Object... keyValues) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                all &= String.valueOf(keyValues[i + 1]).equals(String.valueOf(row.get((String) keyValues[i])));
            }
            if (all) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Sorts rows newest first by a time or numeric id field. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String key) {
        rows.sort((a, b) -> {
            String x = String.valueOf(a.get(key)), y = String.valueOf(b.get(key));
            return x.length() != y.length() ? y.length() - x.length() : y.compareTo(x);
        });
        return rows;
    }

    /** Page `page` (from 1, PAGE rows each; an empty page ends a list) of items. */
    static List<Map<String, Object>> pageOf(List<Map<String, Object>> items, int page) {
        page = Math.max(page, 1);
        return items.subList(Math.min(items.size(), (page - 1) * PAGE), Math.min(items.size(), page * PAGE));
    }

    /** A page of items without their internal keys. */
    static List<Map<String, Object>> slice(List<Map<String, Object>> items, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : pageOf(items, page)) {
            list.add(view(item));
        }
        return list;
    }

    /** The reply {list} of the page the request names. */
    static Map<String, Object> page(Req r, List<Map<String, Object>> items) {
        return ok(row("list", slice(items, r.i("page"))));
    }

    /** A user as lists show one: {uid, nick, avatar}. */
    static Map<String, Object> brief(Object uid) {
        Map<String, Object> u = find("users", "uid", String.valueOf(uid));
        return row("uid", String.valueOf(uid), "nick", u == null ? "" : u.get("nick"), "avatar", u == null ? "" : u.get("avatar"));
    }

    /** Whether uid is a whole entry of the comma list consts.social_admin. */
    static boolean socialAdmin(String uid) {
        return Arrays.asList(String.valueOf(CONSTS.get("social_admin")).split(",")).contains(uid);
    }

    /**
     * A WeChat prepay order of amount fen, recorded unpaid in `orders` (trno, uid, kind, fkid, amount,
     * paid "no", create_time): the reply {trno, weixin} the app hands to its pay stand-in.
     */
    static Map<String, Object> prepay(String uid, String kind, String fkid, long amount) throws Exception {
        String trno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
        insert("orders", "trno", trno, "uid", uid, "kind", kind, "fkid", fkid, "amount", amount, "paid", "no", "create_time", now());
        Map<String, Object> wx = new TreeMap<>(row("appid", "wxreplacement", "partnerid", "1900000109", "prepayid", "wx" + trno,
                "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : wx.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + PAY_KEY).getBytes(StandardCharsets.UTF_8));
        wx.put("sign", String.format("%032X", new BigInteger(1, md5)));
        return row("trno", trno, "weixin", wx);
    }

    /** Adds fen to a user's balance (users.amount). */
    static void credit(String uid, long fen) {
        Map<String, Object> u = find("users", "uid", uid);
        u.put("amount", String.valueOf(Long.parseLong(String.valueOf(u.get("amount"))) + fen));
    }

    static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** Ids are numeric, increasing and unique across all tables. */
    static synchronized String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- what tests read or switch ----
    public static synchronized String lastSmsCode(String mobile) {
        return SMS.get(mobile);
    }

    /** What was uploaded to a Qiniu bucket under key, or null. */
    public static synchronized byte[] uploaded(String bucket, String key) {
        return Storage.uploaded(bucket, key);
    }

    /** WeChat's payment notice for order trno, which only tests may send: marks it paid and completes it. */
    public static synchronized void paid(String trno) {
        Map<String, Object> order = find("orders", "trno", trno);
        if (order != null && "no".equals(order.get("paid"))) {
            order.put("paid", "yes");
            ON_PAID.getOrDefault(order.get("kind"), o -> { }).accept(order);
        }
    }

    public static synchronized void setConst(String key, String value) {
        CONSTS.put(key, value);
    }

    /**
     * Publishes app version `version` (null: none) as an APK served at API_URL/app/update-<version>.apk.
     * forced: every call from another appver gets code 9999 with that APK's URL.
     */
    public static synchronized void release(String version, boolean forced) throws IOException {
        releaseVersion = version;
        releaseForced = forced && version != null;
        releaseApk = null;
        if (version != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
            }
            releaseApk = bytes.toByteArray();
        }
    }

    /** The reply naming the published version, as version/update and code 9999 send it. */
    static Map<String, Object> release() {
        return row("update", "yes", "version", releaseVersion, "download", API_URL + "app/update-" + releaseVersion + ".apk");
    }

    private static synchronized byte[] apk(String path) {
        return releaseVersion != null && path.equals("app/update-" + releaseVersion + ".apk") ? releaseApk : null;
    }

    // ---- transport ----
    static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String line) {
        System.out.println("[replacement] " + line);
    }
}
