// Replacement of the app's backend (com.privebex.shisanyi) for tests and tries on this machine.
// It is not part of the app: a small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver
// and Gson) that answers the 67 method+path pairs of the app's api/ interfaces (query parameters
// in the URL, session in "Cookie: APP_TOKEN=...") with BaseData JSON {"code","msg","data"}, always
// HTTP 200; code 1 = not logged in. Files: /img/* placeholder PNGs, /files (OSS-style upload host),
// /video/*, /download/*.apk. State lives in
// memory for the run and is seeded from stubs/server/data.json. SMS codes are printed on the
// console. Payments are never confirmed here: only an order of price 0 is paid at creation.
// Nor does anyone review here: the seeded accounts' orders, applications and visit records stand
// as the backend's staff left them (data.json "users": "_orders" with their "_applies" and
// "_records", "_invoices", "_houseApps", "_enterprise"; "_days" gives stamps in days from now).
// Start: mvn -o -B -ntp -q test-compile exec:java  (port: -Dshisanyi.server.port, default 8080).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600 * 1000;

    /** An answer with a non-zero code, thrown from the handlers. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One account, with all it owns. {@code d} is its UserData. */
    static class User {
        final JsonObject d = new JsonObject();
        String aliPay = "", aliPayName = "";
        final List<String> houseCollects = new ArrayList<>(), serviceCollects = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>(), addresses = new ArrayList<>(), coupons = new ArrayList<>(),
                messages = new ArrayList<>(), incomes = new ArrayList<>(), houseApps = new ArrayList<>();
        JsonObject entrust, enterprise;
        String id() { return s(d, "id"); }
    }

    /** One request: path without the leading "/", query (and form) parameters, body, session. */
    static class Req {
        String method, path, token = "";
        final Map<String, List<String>> q = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        String q(String k) { List<String> v = q.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        String qs(String k) { String v = q(k); return v == null ? "" : v.trim(); }
        int qi(String k, int def) {
            try { String v = q(k); return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
        }
        long ql(String k) {
            try { String v = q(k); return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim()); } catch (NumberFormatException e) { return 0; }
        }
        List<String> qlist(String k) { List<String> v = q.get(k); return v == null ? new ArrayList<>() : v; }
        JsonObject json() {
            try { JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
            catch (RuntimeException e) { return new JsonObject(); }
        }
    }

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private int seq = 1000;

    // seeded reference data
    private JsonArray districts, houseTypes, serviceTypes, couponSeeds, messageSeeds;
    private final List<JsonObject> houses = new ArrayList<>(), services = new ArrayList<>(), banners = new ArrayList<>(),
            stories = new ArrayList<>(), companies = new ArrayList<>();
    private JsonObject appUpdate;
    // run state
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> rentApps = new LinkedHashMap<>();
    private final Map<String, JsonObject> invoices = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed(new String(Files.readAllBytes(Paths.get(System.getProperty("shisanyi.server.data", "stubs/server/data.json"))), StandardCharsets.UTF_8));
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 at {@code port} (0 = a free port), seeded from the data file. */
    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** The last SMS code sent to this phone, or null (for tests). */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(Integer.getInteger("shisanyi.server.port", 8080));
        System.out.println("十三驿 stub server: " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void seed(String text) {
        JsonObject root = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        districts = root.getAsJsonArray("districts");
        houseTypes = root.getAsJsonArray("houseTypes");
        serviceTypes = root.getAsJsonArray("serviceTypes");
        couponSeeds = root.getAsJsonArray("coupons");
        messageSeeds = root.getAsJsonArray("messages");
        appUpdate = root.getAsJsonObject("appUpdate");
        for (JsonElement e : root.getAsJsonArray("houses")) houses.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("services")) services.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("banners")) banners.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("stories")) stories.add(e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("companies")) companies.add(e.getAsJsonObject());
        stories.sort((a, b) -> Long.compare(l(b, "createStamp"), l(a, "createStamp")));
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "phone"));
            for (String k : o.keySet()) if (!k.startsWith("_")) u.d.add(k, o.get(k));
            u.aliPay = s(o, "_aliPay");
            u.aliPayName = s(o, "_aliPayName");
            if (o.has("_incomes")) for (JsonElement i : o.getAsJsonArray("_incomes")) u.incomes.add(i.getAsJsonObject());
            if (i(o, "joinState") == 3) {
                u.entrust = obj("state", 3, "name", s(o, "name"), "phone", s(o, "phone"), "houseAddress", "", "renovation", 0, "type", 0, "area", "", "areaName", "");
                u.entrust.add("housePics", new JsonArray());
            }
            long now = System.currentTimeMillis();
            if (o.has("_orders")) for (JsonElement e2 : o.getAsJsonArray("_orders")) {
                JsonObject seeded = days(e2.getAsJsonObject(), now), order = newOrder(u, i(seeded, "type"));
                orders.remove(s(order, "orderNum"));
                if (seeded.has("_house")) copyHouse(order, house(s(seeded, "_house")));
                for (String k : seeded.keySet()) order.add(k, seeded.get(k));
                orders.put(s(order, "orderNum"), order);
                if (seeded.has("_records")) for (JsonElement rec : seeded.getAsJsonArray("_records")) days(rec.getAsJsonObject(), now);
                if (seeded.has("_applies")) for (JsonElement a : seeded.getAsJsonArray("_applies")) {
                    JsonObject app = days(a.getAsJsonObject(), now);
                    for (String k : new String[]{"orderNum", "identifier", "unit"}) app.add(k, order.get(k));
                    app.addProperty("_user", u.id());
                    rentApps.put(s(order, "orderNum") + "/" + i(app, "type"), app);
                }
            }
            if (o.has("_invoices")) for (JsonElement e2 : o.getAsJsonArray("_invoices")) {
                e2.getAsJsonObject().addProperty("_user", u.id());
                invoices.put(s(e2.getAsJsonObject(), "id"), e2.getAsJsonObject());
            }
            if (o.has("_houseApps")) for (JsonElement e2 : o.getAsJsonArray("_houseApps")) u.houseApps.add(days(e2.getAsJsonObject(), now));
            if (o.has("_enterprise")) u.enterprise = o.getAsJsonObject("_enterprise");
        }
    }

    /** A seeded object with its "_days" (stamp name: days from now) turned into stamps. */
    private static JsonObject days(JsonObject o, long now) {
        JsonElement d = o.remove("_days");
        if (d != null) for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) o.addProperty(e.getKey(), now + e.getValue().getAsLong() * DAY);
        return o;
    }

    private User newUser(String phone) {
        User u = new User();
        u.d.addProperty("id", "u" + next());
        u.d.addProperty("phone", phone);
        u.d.addProperty("name", "");
        u.d.addProperty("sex", true);
        u.d.addProperty("idCard", "");
        u.d.addProperty("wxId", "");
        for (String k : new String[]{"houseNum", "cancelNum", "renewalNum", "changeNum", "joinState", "enterpriseState", "income"}) u.d.addProperty(k, 0);
        u.d.addProperty("avatarUrl", base + "img/avatar.png");
        u.d.addProperty("zhimaAuth", false);
        u.d.addProperty("nickName", phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "微信用户");
        u.d.addProperty("state", true);
        long now = System.currentTimeMillis();
        for (JsonElement e : couponSeeds) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", "cp" + next());
            long days = l(c, "_days");
            c.addProperty("startStamp", days < 0 ? now + days * 2 * DAY : now);
            c.addProperty("endStamp", now + days * DAY);
            c.addProperty("fixedStartStamp", l(c, "startStamp"));
            c.addProperty("fixedEndStamp", l(c, "endStamp"));
            c.addProperty("state", 0);
            u.coupons.add(c);
        }
        for (JsonElement e : messageSeeds) message(u, s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "content"));
        users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            r.body = ex.getRequestBody().readAllBytes();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(r.body, StandardCharsets.UTF_8), r.q);
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("APP_TOKEN=")) r.token = p.substring("APP_TOKEN=".length());
            }
            if (r.path.startsWith("img/") || r.path.startsWith("video/") || r.path.startsWith("download/") || r.path.equals("files") || r.path.startsWith("files/")) {
                serveFile(ex, r);
                return;
            }
            JsonObject answer;
            String json;
            synchronized (this) {
                try {
                    answer = answer(0, "操作成功", handle(r));
                } catch (Fail f) {
                    answer = answer(f.code, f.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = answer(500, "服务器出错：" + e, null);
                }
                json = GSON.toJson(answer);
            }
            System.out.println("[stub] " + r.method + " /" + r.path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()) + " -> " + answer.get("code"));
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    static JsonObject answer(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        JsonElement d = data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        // a handler may choose its own success text: {"_msg": "...", "_data": ...}
        if (d.isJsonObject() && d.getAsJsonObject().has("_msg") && d.getAsJsonObject().has("_data")) {
            o.addProperty("msg", s(d.getAsJsonObject(), "_msg"));
            d = d.getAsJsonObject().get("_data");
        }
        o.add("data", d);
        return o;
    }

    static JsonObject said(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("_msg", msg);
        o.add("_data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ---------------------------------------------------------------- files (images, video, apk, OSS uploads)

    private void serveFile(HttpExchange ex, Req r) throws IOException {
        if (r.method.equals("POST") && r.path.equals("files")) {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> types = new HashMap<>();
            multipart(r, parts, types);
            byte[] key = parts.get("key"), file = parts.get("file");
            if (key == null || file == null) { send(ex, 400, "text/plain", "key and file needed".getBytes(StandardCharsets.UTF_8)); return; }
            // Keeps any upload under its key without checking the policy, the signature or the key
            // prefix, unlike OSS, which refuses a post whose signature does not match.
            String k = new String(key, StandardCharsets.UTF_8);
            synchronized (this) {
                files.put(k, file);
                fileTypes.put(k, types.getOrDefault("file", "application/octet-stream"));
            }
            System.out.println("[stub] upload " + k + " (" + file.length + " bytes)");
            // Answers 200 with an empty body, while OSS answers a successful post with 204 unless
            // success_action_status asks for another status.
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        String name = r.path;
        if (name.startsWith("files/")) {
            String k = URLDecoder.decode(name.substring(6), StandardCharsets.UTF_8);
            byte[] b;
            String t;
            synchronized (this) { b = files.get(k); t = fileTypes.get(k); }
            if (b == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, t, b);
        } else if (name.startsWith("img/")) {
            send(ex, 200, "image/png", placeholder(name));
        } else if (name.startsWith("video/")) {
            // an MP4 file-type box: a placeholder for the story video
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            send(ex, 200, "video/mp4", ftyp);
        } else {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("placeholder package of the stub server".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
        }
    }

    private final Map<String, byte[]> placeholders = new HashMap<>();

    /** A plain PNG whose colour follows the name. */
    private synchronized byte[] placeholder(String name) throws IOException {
        byte[] cached = placeholders.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.fillRect(120, 80, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        placeholders.put(name, out.toByteArray());
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static void multipart(Req r, Map<String, byte[]> parts, Map<String, String> types) {
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = r.contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int nextPos = indexOf(b, delim, start);
            if (headEnd < 0 || nextPos < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = nextPos - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = null, type = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) name = line.substring(n + 6, line.indexOf('"', n + 6));
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                parts.put(name, data);
                if (type != null) types.put(name, type);
            }
            pos = nextPos;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (RuntimeException x) { return 0; }
    }

    static long l(JsonObject o, String k) {
        try { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsLong(); } catch (RuntimeException x) { return 0; }
    }

    static double dbl(JsonObject o, String k) {
        try { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); } catch (RuntimeException x) { return 0; }
    }

    static boolean b(JsonObject o, String k) {
        try { JsonElement e = o == null ? null : o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); } catch (RuntimeException x) { return false; }
    }

    /** {@code obj("a", 1, "b", "x")}: an object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            Object v = kv[n + 1];
            String k = (String) kv[n];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    /** A copy without the server's own keys (those starting with "_"). */
    static JsonObject out(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String x : list) a.add(x);
        return a;
    }

    /** One page {list, totalPage}; pageNum counts from 1. */
    static JsonObject page(List<JsonObject> all, int pageNum, int size) {
        JsonArray list = new JsonArray();
        int from = (Math.max(pageNum, 1) - 1) * size;
        for (int n = from; n < Math.min(all.size(), from + size); n++) list.add(all.get(n));
        return obj("list", list, "totalPage", Math.max(1, (all.size() + size - 1) / size));
    }

    private int next() { return ++seq; }

    private String newOrderNum() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next();
    }

    private static String need(String value, String msg) {
        if (value == null || value.trim().isEmpty()) throw new Fail(2, msg);
        return value.trim();
    }

    private static boolean isPhone(String phone) { return phone != null && phone.matches("1\\d{10}"); }

    private static boolean noFilter(String v) { return v == null || v.isEmpty() || v.equals("-1"); }

    // ---------------------------------------------------------------- lookups

    private User who(Req r) { return r.token.isEmpty() ? null : tokens.get(r.token); }

    private User user(Req r) {
        User u = who(r);
        if (u == null) throw new Fail(1, "请先登录");
        return u;
    }

    private String login(User u) {
        String token;
        do { token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime()); } while (tokens.containsKey(token));
        tokens.put(token, u);
        return token;
    }

    private JsonObject house(String id) {
        for (JsonObject h : houses) if (s(h, "id").equals(id)) return h;
        throw new Fail(2, "房源不存在");
    }

    private JsonObject houseByIdentifier(String identifier) {
        for (JsonObject h : houses) if (s(h, "identifier").equals(identifier)) return h;
        return null;
    }

    private JsonObject service(String id) {
        for (JsonObject sv : services) if (s(sv, "id").equals(id)) return sv;
        throw new Fail(2, "服务不存在");
    }

    /** The package or product {@code id} of a service: [service, item]. */
    private JsonObject[] serviceItem(String listKey, String id) {
        for (JsonObject sv : services) if (sv.has(listKey))
            for (JsonElement e : sv.getAsJsonArray(listKey)) if (s(e.getAsJsonObject(), "id").equals(id)) return new JsonObject[]{sv, e.getAsJsonObject()};
        throw new Fail(2, "服务不存在");
    }

    private String districtName(String value) {
        for (JsonElement e : districts) if (s(e.getAsJsonObject(), "value").equals(value)) return s(e.getAsJsonObject(), "key");
        return "";
    }

    private JsonObject order(User u, String orderNum) {
        JsonObject o = orders.get(orderNum == null ? "" : orderNum);
        if (o == null || !s(o, "userId").equals(u.id())) throw new Fail(2, "订单不存在");
        return o;
    }

    private JsonObject houseOut(JsonObject h, User u) {
        JsonObject c = out(h);
        c.addProperty("isCollected", u != null && u.houseCollects.contains(s(h, "id")));
        return c;
    }

    private JsonObject houses(Req r, Predicate<JsonObject> keep) {
        return page(houseList(r, keep), r.qi("pageNum", 1), PAGE_SIZE);
    }

    private List<JsonObject> houseList(Req r, Predicate<JsonObject> keep) {
        User u = who(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : houses) if (keep.test(h)) list.add(houseOut(h, u));
        return list;
    }

    private void message(User u, String title, String content) {
        u.messages.add(0, obj("id", "m" + next(), "title", title, "content", content, "publishStamp", System.currentTimeMillis(), "_read", false));
    }

    /** What a coupon takes off {@code amount} for an order of kind {@code type} (1 rent, 2 service); marks nothing. */
    private int couponValue(User u, String couponId, int type, int amount) {
        if (couponId == null || couponId.isEmpty()) return 0;
        for (JsonObject c : u.coupons) {
            if (!s(c, "id").equals(couponId)) continue;
            if (!usable(c, type, amount)) throw new Fail(2, "该优惠券不可用");
            switch (i(c, "type")) {
                case 0: return i(c, "value");
                case 1: return i(c, "decreaseValue");
                default: return (int) (amount - i(c, "discount") / 10.0 * amount);
            }
        }
        throw new Fail(2, "优惠券不存在");
    }

    private static boolean usable(JsonObject c, int type, int amount) {
        long now = System.currentTimeMillis();
        int scope = i(c, "service");
        return i(c, "state") == 0 && now >= l(c, "startStamp") && now <= l(c, "endStamp")
                && (type <= 0 || scope == 0 || scope == type)
                && (i(c, "type") != 1 || i(c, "reachValue") * 100 <= amount);
    }

    private void useCoupon(User u, String couponId, int state) {
        for (JsonObject c : u.coupons) if (s(c, "id").equals(couponId)) c.addProperty("state", state);
    }

    // ---------------------------------------------------------------- endpoints

    private Object handle(Req r) {
        switch (r.path) {
            // ----- account
            case "message/send": {
                String phone = r.qs("cellphone");
                if (!isPhone(phone)) throw new Fail(2, "请输入正确的手机号码");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stub] SMS code for " + phone + ": " + code);
                return said("发送成功，请查收", null);
            }
            case "landing/register": {
                String phone = r.qs("phone");
                if (!isPhone(phone)) throw new Fail(2, "请输入正确的手机号码");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(r.qs("code"))) throw new Fail(3, "验证码错误");
                smsCodes.remove(phone);
                User byPhone = null;
                for (User x : users) if (s(x.d, "phone").equals(phone)) byPhone = x;
                User current = who(r);
                User u;
                if (current != null && s(current.d, "phone").isEmpty()) {
                    // a WeChat-only account binds this phone (joined into the phone's account if there is one)
                    if (byPhone != null) {
                        byPhone.d.addProperty("wxId", s(current.d, "wxId"));
                        users.remove(current);
                        tokens.values().removeIf(x -> x == current);
                        u = byPhone;
                    } else {
                        current.d.addProperty("phone", phone);
                        current.d.addProperty("nickName", "用户" + phone.substring(7));
                        u = current;
                    }
                } else {
                    u = byPhone != null ? byPhone : newUser(phone);
                }
                return said("登录成功", obj("token", login(u)));
            }
            case "wx/land/login": {
                String wxId = "wx_" + need(r.q("code"), "微信授权失败");
                User current = who(r);
                User u = null;
                for (User x : users) if (s(x.d, "wxId").equals(wxId)) u = x;
                if (current != null) {
                    if (u != null && u != current) throw new Fail(2, "该微信已绑定其他账号");
                    current.d.addProperty("wxId", wxId);
                    u = current;
                } else if (u == null) {
                    u = newUser("");
                    u.d.addProperty("wxId", wxId);
                }
                return said("登录成功", obj("token", login(u), "isRegister", !s(u.d, "phone").isEmpty()));
            }
            case "users/sign/out": {
                user(r);
                tokens.remove(r.token);
                return said("退出登录成功", null);
            }
            case "users/get": {
                User u = user(r);
                JsonObject d = u.d.deepCopy();
                d.addProperty("houseNum", Math.max(i(d, "houseNum"), (int) orders.values().stream().filter(o -> s(o, "userId").equals(u.id()) && i(o, "type") == 0 && i(o, "payState") == 1).count()));
                return d;
            }
            case "users/judge": {
                User u = user(r);
                return obj("isPerfect", !s(u.d, "name").isEmpty() && !s(u.d, "idCard").isEmpty(), "isPhone", !s(u.d, "phone").isEmpty());
            }
            case "users/update": {
                User u = user(r);
                if (r.q("idCard") != null && !r.qs("idCard").matches("\\d{17}[\\dXx]")) throw new Fail(2, "请输入正确的身份证号码");
                for (String k : new String[]{"name", "idCard", "nickName", "avatarUrl"})
                    if (r.q(k) != null) u.d.addProperty(k, need(r.q(k), "内容不能为空"));
                if (r.q("sex") != null) u.d.addProperty("sex", Boolean.parseBoolean(r.qs("sex")));
                return said("修改成功", null);
            }
            // ----- home
            case "app/get":
                return appUpdate;
            case "banner/img/page": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject bnr : banners) if (s(bnr, "configId").equals(r.qs("configId"))) list.add(obj("url", s(bnr, "url")));
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "home/house/page": {
                int type = r.qi("type", 0);
                Predicate<JsonObject> kind = h -> type == 2 ? i(h, "houseSign") == 1 : type == 1 ? i(h, "type") == 2 && i(h, "houseSign") == 0 : i(h, "type") != 2;
                if ("true".equals(r.q("recommend"))) {
                    List<JsonObject> list = houseList(r, h -> kind.test(h) && b(h, "_recommend"));
                    int size = Math.max(r.qi("pageSize", PAGE_SIZE), 1);
                    return page(list.subList(0, Math.min(list.size(), size)), 1, size);
                }
                return houses(r, kind);
            }
            case "home/story/page": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject st : stories) list.add(out(st));
                return page(list, r.qi("pageNum", 1), r.qi("pageSize", PAGE_SIZE));
            }
            case "home/story/get": {
                for (JsonObject st : stories) if (s(st, "id").equals(r.qs("id"))) return out(st);
                throw new Fail(2, "故事不存在");
            }
            // ----- houses
            case "house/district/get":
                return districts;
            case "house/type/get":
                return houseTypes;
            case "house/rent/page": {
                String name = r.qs("nameLike"), rentType = r.qs("rentType"), district = r.qs("district");
                int price = r.qi("price", -1), toward = r.qi("toward", -1), area = r.qi("area", -1), floor = r.qi("floor", -1),
                        model = r.qi("houseModel", -1), renovation = r.qi("renovation", -1);
                return houses(r, h -> i(h, "type") == 2 && nameLike(h, name) && (noFilter(rentType) || s(h, "rentType").equals(rentType))
                        && (noFilter(district) || s(h, "_district").equals(district)) && rentPrice(i(h, "price"), price)
                        && is(h, "toward", toward) && areaIn(dbl(h, "area"), area) && is(h, "floor", floor) && is(h, "houseModel", model)
                        && is(h, "decorateType", renovation));
            }
            case "house/old/page":
            case "house/new/page": {
                boolean old = r.path.equals("house/old/page");
                String name = r.qs("nameLike"), houseType = r.qs("houseType"), district = r.qs("district"), price = r.qs("price");
                int area = r.qi("area", -1), model = r.qi("houseModel", -1), toward = r.qi("toward", -1), floor = r.qi("floor", -1),
                        renovation = r.qi("renovation", -1), year = r.qi("houseYear", -1), open = r.qi("openState", -1), sale = r.qi("saleState", -1);
                int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                return houses(r, h -> i(h, "type") == (old ? 1 : 0) && nameLike(h, name) && (noFilter(houseType) || s(h, "houseType").equals(houseType))
                        && (noFilter(district) || s(h, "_district").equals(district)) && salePrice(i(h, "price"), price)
                        && areaIn(dbl(h, "area"), area) && is(h, "houseModel", model)
                        && (!old || is(h, "toward", toward) && is(h, "floor", floor) && is(h, "decorateType", renovation)
                            && (year < 0 || year > 1 || thisYear - i(h, "houseYear") <= (year == 0 ? 5 : 10)))
                        && (old || is(h, "openState", open) && is(h, "saleState", sale)));
            }
            case "house/house/get": {
                JsonObject h = house(r.qs("id"));
                User u = who(r);
                if (u != null) {
                    u.history.removeIf(x -> i(x, "type") == 0 && s(x, "collectedId").equals(s(h, "id")));
                    u.history.add(0, obj("id", "r" + next(), "type", 0, "collectedId", s(h, "id"), "houseName", s(h, "houseName"), "mainPic", s(h, "mainPic"),
                            "houseSign", i(h, "houseSign"), "houseType", i(h, "type"), "houseModel", i(h, "houseModel"), "area", dbl(h, "area"),
                            "housePrice", i(h, "price"), "salePrice", i(h, "salePrice"), "unit", i(h, "unit"), "floor", i(h, "floor"),
                            "state", 1, "shisanyi", i(h, "houseSign") == 1));
                }
                return houseOut(h, u);
            }
            case "operate/collect/add": {
                User u = user(r);
                String id = s(house(r.qs("houseId")), "id");
                if (u.houseCollects.remove(id)) return said("已取消收藏", null);
                u.houseCollects.add(0, id);
                return said("收藏成功", null);
            }
            // ----- services
            case "service/page":
                return serviceTypes;
            case "service/product/page": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject sv : services) if (noFilter(r.qs("classifyId")) || s(sv, "classifyId").equals(r.qs("classifyId"))) list.add(serviceOut(sv, null));
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "service/product/get": {
                JsonObject sv = service(r.qs("id"));
                User u = who(r);
                if (u != null) {
                    u.history.removeIf(x -> i(x, "type") == 1 && s(x, "collectedId").equals(s(sv, "id")));
                    u.history.add(0, obj("id", "r" + next(), "type", 1, "collectedId", s(sv, "id"), "serviceName", s(sv, "serviceName"),
                            "picture", s(sv, "picture"), "mainPic", s(sv, "picture"), "serviceType", i(sv, "serviceType"), "servicePrice", i(sv, "price"), "state", 1));
                }
                return serviceOut(sv, u);
            }
            case "operate/collect/service": {
                User u = user(r);
                String id = s(service(r.qs("serviceId")), "id");
                if (u.serviceCollects.remove(id)) return said("已取消收藏", null);
                u.serviceCollects.add(0, id);
                return said("收藏成功", null);
            }
            // ----- collections and history
            case "person/collect/page": {
                User u = user(r);
                List<JsonObject> list = new ArrayList<>();
                for (String id : u.houseCollects) {
                    JsonObject h = house(id);
                    list.add(obj("id", "col" + id, "collectedId", id, "houseName", s(h, "houseName"), "mainPic", s(h, "mainPic"), "houseSign", i(h, "houseSign"),
                            "houseType", i(h, "type"), "houseModel", i(h, "houseModel"), "area", dbl(h, "area"), "floor", i(h, "floor"), "price", i(h, "price"),
                            "salePrice", i(h, "salePrice"), "unit", i(h, "unit"), "state", 1, "isCollected", true, "shisanyi", i(h, "houseSign") == 1));
                }
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "person/collect/service/page": {
                User u = user(r);
                List<JsonObject> list = new ArrayList<>();
                for (String id : u.serviceCollects) {
                    JsonObject sv = service(id);
                    list.add(obj("id", "scol" + id, "collectedId", id, "isCollected", true, "serviceName", s(sv, "serviceName"),
                            "servicePicture", s(sv, "picture"), "serviceType", i(sv, "serviceType")));
                }
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "person/record/page": {
                User u = user(r);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject x : u.history) {
                    JsonObject c = x.deepCopy();
                    List<String> collected = i(x, "type") == 0 ? u.houseCollects : u.serviceCollects;
                    c.addProperty("isCollected", collected.contains(s(x, "collectedId")));
                    list.add(c);
                }
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            // ----- addresses
            case "person/address/page": {
                User u = user(r);
                return page(new ArrayList<>(u.addresses), r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "person/address/get": {
                User u = user(r);
                for (JsonObject a : u.addresses) if (b(a, "isDefault")) return a;
                return u.addresses.isEmpty() ? null : u.addresses.get(0);
            }
            case "person/address/create": {
                User u = user(r);
                JsonObject a = obj("id", "a" + next());
                fillAddress(r, a);
                u.addresses.add(0, a);
                setDefault(u, a, b(a, "isDefault") || u.addresses.size() == 1);
                return said("添加成功", a);
            }
            case "person/address/update": {
                User u = user(r);
                JsonObject a = null;
                for (JsonObject x : u.addresses) if (s(x, "id").equals(r.qs("id"))) a = x;
                if (a == null) throw new Fail(2, "地址不存在");
                fillAddress(r, a);
                setDefault(u, a, b(a, "isDefault"));
                return said("修改成功", null);
            }
            case "person/address/delete": {
                User u = user(r);
                List<String> ids = r.qlist("ids");
                if (ids.isEmpty()) throw new Fail(2, "请选择要删除的地址");
                u.addresses.removeIf(x -> ids.contains(s(x, "id")));
                if (!u.addresses.isEmpty() && u.addresses.stream().noneMatch(x -> b(x, "isDefault"))) u.addresses.get(0).addProperty("isDefault", true);
                return said("删除成功", null);
            }
            // ----- orders
            case "order/rent/create":
                return createRentOrder(user(r), r.json());
            case "order/service/create":
                return createServiceOrder(user(r), r.json());
            case "order/renewal/create":
                return createRenewalOrder(user(r), r.json());
            case "order/get":
                return out(order(user(r), r.qs("orderNum")));
            case "order/order/cancel": {
                User u = user(r);
                JsonObject o = order(u, r.qs("orderNum"));
                if (i(o, "payState") != 0) throw new Fail(2, "订单已支付或已取消，无法取消");
                o.addProperty("payState", 2);
                if (!s(o, "couponId").isEmpty()) useCoupon(u, s(o, "couponId"), 0);
                return said("订单已取消", null);
            }
            case "order/isPay": {
                JsonObject o = order(user(r), r.qs("orderNum"));
                return obj("isPay", i(o, "payState") == 1 || i(o, "payState") == 4);
            }
            case "order/service/record/page": {
                JsonObject o = order(user(r), r.qs("orderNum"));
                List<JsonObject> list = new ArrayList<>();
                if (o.has("_records")) for (JsonElement e : o.getAsJsonArray("_records")) list.add(e.getAsJsonObject());
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "person/order/page":
            case "person/order/invoice": {
                User u = user(r);
                int type = r.qi("type", 0), state = r.qi("state", 0);
                boolean invoice = r.path.equals("person/order/invoice"), done = "true".equals(r.q("isService"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : orders.values()) {
                    if (!s(o, "userId").equals(u.id())) continue;
                    int pay = i(o, "payState");
                    boolean paid = pay == 1 || pay == 4;
                    boolean keep;
                    if (invoice) keep = paid;
                    else if (i(o, "type") != type) keep = false;
                    else if (state == 0) keep = pay == 0;
                    else if (type == 0) keep = paid;
                    else keep = paid && (done == (i(o, "serviceSurplusNum") == 0));
                    if (keep) list.add(out(o));
                }
                Collections.reverse(list);
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "wxPay/wx/pay": {
                JsonObject o = unpaid(user(r), r.qs("orderNum"));
                String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                String stamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepay = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + s(o, "orderNum");
                String sign = hex("MD5", "appid=wxstubshisanyi&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay
                        + "&timestamp=" + stamp + "&key=stubserverkey").toUpperCase();
                return obj("appSignBean", obj("appId", "wxstubshisanyi", "mchId", "1900000109", "prepayId", prepay, "pack", "Sign=WXPay",
                        "nonceStr", nonce, "timeStamp", stamp, "paySign", sign));
            }
            case "aliPay/auth/pay": {
                JsonObject o = unpaid(user(r), r.qs("orderNum"));
                String subject = s(o, "houseName").isEmpty() ? s(o, "serviceName") : s(o, "houseName");
                String biz = GSON.toJson(obj("out_trade_no", s(o, "orderNum"), "total_amount", String.format("%.2f", i(o, "orderPrice") / 100.0),
                        "subject", subject, "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "30m"));
                String unsigned = "app_id=2019000000000000&biz_content=" + biz + "&charset=utf-8&format=json&method=alipay.trade.app.pay"
                        + "&notify_url=" + base + "aliPay/notify&sign_type=RSA2&timestamp=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
                // The sign is the Base64 of a plain SHA-256 digest of the unsigned string. It is
                // not the RSA2 (SHA256withRSA) signature that sign_type names and that Alipay
                // checks, so the string only has the layout of a signed order.
                return obj("body", encodeParams(unsigned) + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(hexBytes("SHA-256", unsigned)), StandardCharsets.UTF_8));
            }
            case "aliPay/auth/sign": {
                User u = user(r);
                String unsigned = "apiname=com.alipay.account.auth&app_id=2019000000000000&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice"
                        + "&method=alipay.open.auth.sdk.code.get&pid=2088000000000000&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + u.id() + next();
                // Signed the same way as the pay string: a SHA-256 digest, not the RSA2 signature
                // that sign_type names.
                return unsigned + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(hexBytes("SHA-256", unsigned)), StandardCharsets.UTF_8);
            }
            case "aliPay/auth/get": {
                User u = user(r);
                boolean any = false;
                for (String k : new String[]{"appId", "alipayOpenId", "targetId", "authCode", "userId"}) any |= !r.qs(k).isEmpty();
                if (!any) throw new Fail(2, "芝麻信用授权失败");
                u.d.addProperty("zhimaAuth", true);
                return obj("zhima", true, "isAliAuth", true);
            }
            // ----- rent operations
            case "order/apply/rent/cancel": {
                User u = user(r);
                JsonObject o = order(u, r.qs("orderNum"));
                int type = r.qi("type", 0);
                if (type < 1 || type > 4) throw new Fail(2, "申请类型错误");
                if (type == 2 && houseByIdentifier(need(r.q("aimIdent"), "请输入目标房间编号")) == null) throw new Fail(2, "目标房间不存在");
                if (type == 4 && r.qi("dayNum", 0) <= 0 && r.qi("monthNum", 0) <= 0) throw new Fail(2, "请选择续租时长");
                JsonObject a = rentApps.get(s(o, "orderNum") + "/" + type);
                if (a != null && i(a, "state") == 1) throw new Fail(2, "申请审核中，请耐心等待");
                a = obj("id", "ra" + next(), "orderNum", s(o, "orderNum"), "type", type, "identifier", s(o, "identifier"), "unit", i(o, "unit"),
                        "state", 1, "sendStamp", System.currentTimeMillis(), "cancelStamp", r.ql("cancelStamp"), "applyStamp", r.ql("applyStamp"),
                        "stayStamp", r.ql("stayStamp"), "dayNum", r.qi("dayNum", 0), "monthNum", r.qi("monthNum", 0), "aimIdent", r.qs("aimIdent"),
                        "depositPrice", type == 3 ? i(o, "depositPrice") : r.qi("depositPrice", 0), "reason", "", "checkStamp", 0, "newOrderId", "", "_user", u.id());
                rentApps.put(s(o, "orderNum") + "/" + type, a);
                String[] names = {"", "退租", "换租", "退押金", "续租"};
                message(u, names[type] + "申请已提交", "您的订单" + s(o, "orderNum") + "的" + names[type] + "申请已提交，请等待审核。");
                return said("申请已提交，请等待审核", null);
            }
            case "order/apply/rent/get": {
                User u = user(r);
                JsonObject o = order(u, r.qs("orderNum"));
                JsonObject a = rentApps.get(s(o, "orderNum") + "/" + r.qi("type", 0));
                return a != null ? out(a) : obj("state", 0, "orderNum", s(o, "orderNum"), "type", r.qi("type", 0), "identifier", s(o, "identifier"), "unit", i(o, "unit"));
            }
            case "order/renewal/get": {
                User u = user(r);
                return renewal(u, reletApp(u, r.qs("id")));
            }
            // ----- coupons
            case "person/coupon/page":
            case "order/coupon/page": {
                User u = user(r);
                boolean forOrder = r.path.equals("order/coupon/page");
                int type = forOrder ? r.qi("type", 0) : 0, amount = forOrder ? r.qi("orderPrice", 0) : Integer.MAX_VALUE;
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : u.coupons) {
                    if (forOrder && i(c, "state") != 0) continue;
                    JsonObject x = out(c);
                    x.addProperty("effective", usable(c, type, amount));
                    list.add(x);
                }
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            // ----- invoices
            case "person/invoice/apply": {
                User u = user(r);
                List<String> nums = r.qlist("orderNum");
                if (nums.isEmpty()) throw new Fail(2, "请选择开票订单");
                if (nums.size() > 10) throw new Fail(2, "一次最多选择10个订单");
                String name = need(r.q("name"), "请填写发票抬头");
                int sum = 0;
                for (String n : nums) {
                    JsonObject o = order(u, n);
                    if (i(o, "payState") != 1 && i(o, "payState") != 4 || i(o, "invoiceState") != 0) throw new Fail(2, "订单" + n + "不可开票");
                    sum += i(o, "orderPrice");
                }
                JsonObject inv = obj("id", "iv" + next(), "name", name, "taxNum", r.qs("taxNum"), "taxPrice", sum, "receiver", need(r.q("receiver"), "请填写收件人"),
                        "phone", need(r.q("phone"), "请填写联系电话"), "address", need(r.q("address"), "请填写收件地址"), "account", s(u.d, "phone"),
                        "state", 1, "_user", u.id(), "_orders", strings(nums));
                invoices.put(s(inv, "id"), inv);
                for (String n : nums) orders.get(n).addProperty("invoiceState", 1);
                message(u, "开票申请已提交", "您的开票申请（编号" + s(inv, "id") + "）已提交，请等待审核。");
                return said("申请已提交", obj("id", s(inv, "id")));
            }
            case "person/invoice/get": {
                User u = user(r);
                JsonObject inv = invoices.get(r.qs("applyId"));
                if (inv == null || !s(inv, "_user").equals(u.id())) throw new Fail(2, "开票申请不存在");
                return out(inv);
            }
            // ----- messages
            case "person/message/page": {
                User u = user(r);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : u.messages) list.add(out(m));
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "person/message/get": {
                User u = user(r);
                for (JsonObject m : u.messages) if (s(m, "id").equals(r.qs("id"))) {
                    m.addProperty("_read", true);
                    return out(m);
                }
                throw new Fail(2, "消息不存在");
            }
            case "person/message/num": {
                User u = user(r);
                return obj("unReadNum", u.messages.stream().filter(m -> !b(m, "_read")).count());
            }
            // ----- owner
            case "owner/entrust/get": {
                User u = user(r);
                return u.entrust != null ? u.entrust : obj("state", 0);
            }
            case "owner/entrust/add": {
                User u = user(r);
                if (u.entrust != null && i(u.entrust, "state") == 1) throw new Fail(2, "申请审核中，请耐心等待");
                if (u.entrust != null && i(u.entrust, "state") == 3) throw new Fail(2, "您已是十三驿房东");
                String phone = r.qs("phone");
                if (!isPhone(phone)) throw new Fail(2, "请输入正确的手机号码");
                String area = need(r.q("area"), "请选择房源区域");
                u.entrust = obj("state", 1, "name", need(r.q("name"), "请填写姓名"), "phone", phone, "houseAddress", need(r.q("houseAddress"), "请填写房源地址"),
                        "renovation", r.qi("renovation", 0), "type", r.qi("type", 0), "area", area, "areaName", districtName(area), "housePics", strings(r.qlist("housePics")));
                u.d.addProperty("joinState", 1);
                message(u, "托管申请已提交", "您的房源托管申请已提交，请等待审核。");
                return said("提交成功", null);
            }
            case "owner/house/get": {
                User u = user(r);
                return u.houseApps.isEmpty() ? obj("state", 0) : out(u.houseApps.get(0));
            }
            case "owner/house/add": {
                User u = user(r);
                if (!u.houseApps.isEmpty() && i(u.houseApps.get(0), "state") == 1) throw new Fail(2, "申请审核中，请耐心等待");
                String location = need(r.q("location"), "请选择房源区域");
                u.houseApps.add(0, obj("state", 1, "location", location, "locationName", districtName(location), "address", need(r.q("address"), "请填写详细地址"),
                        "decorateType", r.qi("decorateType", 0), "type", r.qi("type", 0), "pictures", strings(r.qlist("picture")), "account", s(u.d, "phone"),
                        "checker", "", "checkStamp", 0, "reason", ""));
                message(u, "房源申请已提交", "您新增房源的申请已提交，请等待审核。");
                return said("提交成功", null);
            }
            case "owner/house": {
                User u = user(r);
                return houses(r, h -> !s(u.d, "phone").isEmpty() && s(h, "_owner").equals(s(u.d, "phone")));
            }
            case "owner/income/get":
                return obj("income", i(user(r).d, "income"));
            case "owner/income/page": {
                User u = user(r);
                List<JsonObject> list = new ArrayList<>(u.incomes);
                list.sort((a, c) -> Long.compare(l(c, "createStamp"), l(a, "createStamp")));
                return page(list, r.qi("pageNum", 1), PAGE_SIZE);
            }
            case "owner/judge": {
                User u = user(r);
                return obj("isAliPay", !u.aliPay.isEmpty(), "aliPay", u.aliPay, "aliPayName", u.aliPayName, "isWx", !s(u.d, "wxId").isEmpty());
            }
            case "owner/income/out/apply": {
                User u = user(r);
                int type = r.qi("type", 0), cash = r.qi("cashOut", 0);
                if (r.q("aliPayId") != null) {
                    u.aliPay = need(r.q("aliPayId"), "请输入支付宝账号");
                    u.aliPayName = need(r.q("name"), "请输入真实姓名");
                }
                if (cash <= 0) throw new Fail(2, "请输入提现金额");
                if (cash > i(u.d, "income")) throw new Fail(2, "可提现余额不足");
                if (type == 0 && u.aliPay.isEmpty()) throw new Fail(2, "请先绑定支付宝账号");
                if (type == 1 && s(u.d, "wxId").isEmpty()) throw new Fail(2, "请先绑定微信");
                u.d.addProperty("income", i(u.d, "income") - cash);
                u.incomes.add(obj("type", 1, "price", cash, "identifier", "TX" + newOrderNum(), "createStamp", System.currentTimeMillis()));
                return said("提现申请已提交", null);
            }
            // ----- companies
            case "operate/page":
                return page(new ArrayList<>(companies), r.qi("pageNum", 1), PAGE_SIZE);
            case "operate/enterprise/get": {
                User u = user(r);
                return u.enterprise != null ? u.enterprise : obj("state", 0);
            }
            case "operate/enterprise/create": {
                User u = user(r);
                if (u.enterprise != null && i(u.enterprise, "state") == 1) throw new Fail(2, "申请审核中，请耐心等待");
                String companyName = null;
                for (JsonObject c : companies) if (s(c, "id").equals(r.qs("company"))) companyName = s(c, "companyName");
                if (companyName == null) throw new Fail(2, "请选择所在企业");
                u.enterprise = obj("state", 1, "city", need(r.q("city"), "请选择所在城市"), "name", need(r.q("name"), "请填写真实姓名"),
                        "idCard", need(r.q("idCard"), "请填写证件号码"), "company", r.qs("company"), "companyName", companyName,
                        "idCardFront", need(r.q("idCardFront"), "请上传证件正面照"), "idCardBack", need(r.q("idCardBack"), "请上传证件反面照"));
                u.d.addProperty("enterpriseState", 1);
                message(u, "企业认证已提交", "您的企业认证申请已提交，请等待审核。");
                return said("提交成功", null);
            }
            // ----- uploads
            case "oss/signature": {
                long expire = System.currentTimeMillis() + 3600_000;
                String policy = Base64.getEncoder().encodeToString(GSON.toJson(obj("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(expire)),
                        "conditions", JsonParser.parseString("[[\"starts-with\",\"$key\",\"upload/\"]]"))).getBytes(StandardCharsets.UTF_8));
                // The signature is the Base64 of a plain SHA-1 digest of the policy. OSS expects
                // the Base64 of an HMAC-SHA1 of the policy, keyed with the access key secret, and
                // no secret exists here.
                return obj("accessKeyId", "stub-access-key", "policy", policy, "signature", Base64.getEncoder().encodeToString(hexBytes("SHA-1", policy)),
                        "key", "upload/", "host", base + "files");
            }
            default:
                throw new Fail(404, "没有这个接口：" + r.method + " " + r.path);
        }
    }

    // ---------------------------------------------------------------- filters

    /** An index filter; -1 and indexes beyond the app's option tables mean no filter. */
    private static boolean is(JsonObject h, String k, int want) {
        Map<String, Integer> last = Map.of("toward", 4, "floor", 4, "houseModel", 4, "decorateType", 2, "openState", 1, "saleState", 2);
        return want < 0 || want > last.getOrDefault(k, Integer.MAX_VALUE) || i(h, k) == want;
    }

    private static boolean nameLike(JsonObject h, String name) {
        return name.isEmpty() || s(h, "houseName").contains(name) || s(h, "location").contains(name) || s(h, "districtName").contains(name);
    }

    /** Rent buckets (yuan): -1 all, 0 <1000, 1 <2000, 2 2000-3500, 3 3500-5000, 4 5000-10000, 5 10000-30000, 6 >30000. */
    private static boolean rentPrice(int fen, int bucket) {
        int[][] r = {{0, 1000}, {0, 2000}, {2000, 3500}, {3500, 5000}, {5000, 10000}, {10000, 30000}, {30000, Integer.MAX_VALUE}};
        return bucket < 0 || bucket >= r.length || fen >= r[bucket][0] * 100 && fen < r[bucket][1] * 100L;
    }

    /** Price per ㎡ in hundredths of 万: -1 all, 0 <1万, 1 1-1.5万, 2 1.5-2万, 3 2-2.5万, 4 2.5-3万, 5 >3万. */
    private static boolean salePrice(int price, String code) {
        int c;
        try { c = Integer.parseInt(code); } catch (NumberFormatException e) { return true; }
        int[][] r = {{0, 100}, {100, 150}, {150, 200}, {200, 250}, {250, 300}, {300, Integer.MAX_VALUE}};
        return c < 0 || c >= r.length || price >= r[c][0] && price < r[c][1];
    }

    /** Area buckets: 0 <50, 1 50-80, 2 80-100, 3 90-110, 4 110-130, 5 >130 ㎡. */
    private static boolean areaIn(double area, int bucket) {
        double[][] r = {{0, 50}, {50, 80}, {80, 100}, {90, 110}, {110, 130}, {130, Double.MAX_VALUE}};
        return bucket < 0 || bucket >= r.length || area >= r[bucket][0] && area < r[bucket][1];
    }

    private JsonObject serviceOut(JsonObject sv, User u) {
        JsonObject c = out(sv);
        c.addProperty("isCollected", u != null && u.serviceCollects.contains(s(sv, "id")));
        for (String k : new String[]{"normalProductVoList", "packageProVoList", "serviceRangeVoList"}) if (!c.has(k)) c.add(k, new JsonArray());
        for (String k : new String[]{"serviceRange", "standard", "brief"}) if (!c.has(k)) c.addProperty(k, "");
        return c;
    }

    private void fillAddress(Req r, JsonObject a) {
        if (r.q("name") != null || !a.has("name")) a.addProperty("name", need(r.q("name"), "请填写联系人"));
        if (r.q("phone") != null || !a.has("phone")) {
            if (!isPhone(r.qs("phone"))) throw new Fail(2, "请输入正确的手机号码");
            a.addProperty("phone", r.qs("phone"));
        }
        if (r.q("location") != null || !a.has("location")) {
            String name = districtName(r.qs("location"));
            if (name.isEmpty()) throw new Fail(2, "请选择所在区域");
            a.addProperty("location", r.qs("location"));
            a.addProperty("locationName", name);
        }
        if (r.q("address") != null || !a.has("address")) a.addProperty("address", need(r.q("address"), "请填写详细地址"));
        if (r.q("isDefault") != null) a.addProperty("isDefault", Boolean.parseBoolean(r.qs("isDefault")));
        else if (!a.has("isDefault")) a.addProperty("isDefault", false);
    }

    private static void setDefault(User u, JsonObject a, boolean isDefault) {
        if (isDefault) for (JsonObject x : u.addresses) x.addProperty("isDefault", x == a);
        else a.addProperty("isDefault", false);
        if (!u.addresses.isEmpty() && u.addresses.stream().noneMatch(x -> b(x, "isDefault"))) u.addresses.get(0).addProperty("isDefault", true);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject newOrder(User u, int type) {
        String num = newOrderNum();
        JsonObject o = obj("id", "o" + next(), "orderNum", num, "userId", u.id(), "type", type, "createStamp", System.currentTimeMillis(),
                "payState", 0, "payType", -1, "transactionId", "", "rentState", 0, "orderState", 0, "invoiceState", 0,
                "isBackDeposit", false, "isHaveRenewal", false, "isService", false, "isRange", false, "zhima", b(u.d, "zhimaAuth"),
                "name", s(u.d, "name"), "idCard", s(u.d, "idCard"), "phone", s(u.d, "phone"), "couponId", "", "couponValue", 0);
        orders.put(num, o);
        return o;
    }

    /** Stores the coupon on the order, marks it used and, if nothing is left to pay, the order paid. */
    private JsonObject finish(User u, JsonObject o, String couponId, int couponValue) {
        if (couponId != null && !couponId.isEmpty()) {
            o.addProperty("couponId", couponId);
            o.addProperty("couponValue", couponValue);
            useCoupon(u, couponId, 1);
        }
        if (i(o, "orderPrice") == 0) {
            o.addProperty("payState", 1);
            o.addProperty("payType", 2);
            o.addProperty("transactionId", "FREE" + s(o, "orderNum"));
        }
        return said("下单成功", obj("orderNum", s(o, "orderNum")));
    }

    private JsonObject createRentOrder(User u, JsonObject body) {
        JsonObject h = houseByIdentifier(s(body, "identifier"));
        if (h == null || i(h, "type") != 2) throw new Fail(2, "房源不存在");
        int unit = i(h, "unit"), num = unit == 0 ? i(body, "dayNum") : i(body, "monthNum");
        if (num <= 0) throw new Fail(2, "请选择租期");
        if (l(body, "stayStamp") <= 0) throw new Fail(2, "请选择入住时间");
        if (s(u.d, "name").isEmpty() || s(u.d, "idCard").isEmpty()) throw new Fail(2, "请在设置中完善个人信息");
        int rent = num * i(h, "price");
        int deposit = b(u.d, "zhimaAuth") ? 0 : unit == 0 ? 20000 : i(h, "price");
        int cv = couponValue(u, s(body, "couponId"), 1, rent);
        JsonObject o = newOrder(u, 0);
        copyHouse(o, h);
        o.addProperty("dayNum", unit == 0 ? num : 0);
        o.addProperty("monthNum", unit == 0 ? 0 : num);
        o.addProperty("stayStamp", l(body, "stayStamp"));
        o.addProperty("withdrawStamp", l(body, "withdrawStamp") > l(body, "stayStamp") ? l(body, "withdrawStamp") : end(l(body, "stayStamp"), unit, num));
        o.addProperty("priceSum", rent);
        o.addProperty("depositPrice", deposit);
        o.addProperty("orderPrice", Math.max(rent - cv, 0) + deposit);
        return finish(u, o, s(body, "couponId"), cv);
    }

    private static long end(long from, int unit, int num) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(unit == 0 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, num);
        return c.getTimeInMillis();
    }

    private static void copyHouse(JsonObject o, JsonObject h) {
        for (String k : new String[]{"houseName", "mainPic", "houseModel", "identifier", "price", "unit"}) o.add(k, h.get(k).deepCopy());
        o.addProperty("picture", s(h, "mainPic"));
        o.addProperty("rentPrice", i(h, "price"));
        o.addProperty("_house", s(h, "id"));
    }

    private JsonObject createServiceOrder(User u, JsonObject body) {
        int kind = i(body, "serviceType");
        JsonObject sv, item = null;
        int price, num = 1;
        if (kind == 1) {
            JsonObject[] p = serviceItem("packageProVoList", s(body, "serviceId"));
            sv = p[0];
            item = p[1];
            price = i(item, "price");
            num = i(item, "serviceNum");
        } else if (kind == 2) {
            JsonObject[] p = serviceItem("normalProductVoList", s(body, "serviceId"));
            sv = p[0];
            item = p[1];
            int count = i(body, "normalSum");
            if (count < i(item, "normalMin") || count > i(item, "normalMax")) throw new Fail(2, "数量需在" + i(item, "normalMin") + "到" + i(item, "normalMax") + "之间");
            if (l(body, "serviceStamp") <= 0) throw new Fail(2, "请选择服务时间");
            price = count * i(item, "normalPrice");
            num = count;
        } else {
            sv = service(s(body, "serviceId"));
            int hours = i(body, "serviceTime");
            if (hours < i(sv, "variableMin") || hours > i(sv, "variableMax")) throw new Fail(2, "服务时长需在" + i(sv, "variableMin") + "到" + i(sv, "variableMax") + "小时之间");
            if (l(body, "serviceStamp") <= 0) throw new Fail(2, "请选择服务时间");
            if (b(sv, "isRange") && !body.has("serviceRangeForm")) throw new Fail(2, "请选择服务时段");
            price = hours * i(sv, "unitPrice");
        }
        JsonObject address = null;
        for (JsonObject a : u.addresses) if (s(a, "id").equals(s(body, "addressId"))) address = a;
        if (address == null) throw new Fail(2, "请选择服务地址");
        int cv = couponValue(u, s(body, "couponId"), 2, price);
        JsonObject o = newOrder(u, 1);
        o.addProperty("serviceType", kind);
        o.addProperty("serviceId", s(body, "serviceId"));
        o.addProperty("serviceName", item == null ? s(sv, "serviceName") : s(sv, "serviceName") + " " + s(item, kind == 1 ? "packageName" : "normalName"));
        String pic = item == null ? s(sv, "picture") : s(item, kind == 1 ? "picture" : "normalPicUrl");
        o.addProperty("picture", pic);
        o.addProperty("mainPic", pic);
        o.addProperty("servicePrice", kind == 2 ? i(item, "normalPrice") : price);
        o.addProperty("price", item == null ? i(sv, "unitPrice") : i(item, kind == 1 ? "price" : "normalPrice"));
        o.addProperty("priceSum", price);
        o.addProperty("orderPrice", Math.max(price - cv, 0));
        o.addProperty("serviceNum", num);
        o.addProperty("serviceSurplusNum", kind == 2 ? 1 : num);
        o.addProperty("serviceStamp", l(body, "serviceStamp"));
        o.addProperty("serviceMoment", body.has("serviceMoment") ? i(body, "serviceMoment") : -1);
        o.addProperty("serviceTime", i(body, "serviceTime"));
        o.addProperty("isRange", b(body, "isRange"));
        if (body.has("serviceRangeForm") && body.get("serviceRangeForm").isJsonObject()) {
            o.addProperty("startTime", i(body.getAsJsonObject("serviceRangeForm"), "startTime"));
            o.addProperty("endTime", i(body.getAsJsonObject("serviceRangeForm"), "endTime"));
        }
        if (kind == 1) {
            o.addProperty("effectiveTime", i(item, "effectiveTime"));
            o.addProperty("packageType", b(item, "type"));
        }
        o.addProperty("addressId", s(address, "id"));
        o.addProperty("myAddName", s(address, "name"));
        o.addProperty("myAddPhone", s(address, "phone"));
        o.addProperty("myAddLocation", s(address, "locationName"));
        o.addProperty("myAddress", s(address, "address"));
        o.addProperty("serviceAddress", s(body, "serviceAddress").isEmpty() ? "江苏省 太仓市 " + s(address, "locationName") + " " + s(address, "address") : s(body, "serviceAddress"));
        o.add("_records", new JsonArray());
        return finish(u, o, s(body, "couponId"), cv);
    }

    private JsonObject reletApp(User u, String id) {
        for (JsonObject a : rentApps.values()) if (s(a, "id").equals(id) && s(a, "_user").equals(u.id()) && i(a, "type") == 4) return a;
        throw new Fail(2, "续租申请不存在");
    }

    /** The renewal order to pay for a relet application (not stored). */
    private JsonObject renewal(User u, JsonObject a) {
        JsonObject old = order(u, s(a, "orderNum"));
        JsonObject h = house(s(old, "_house"));
        int unit = i(old, "unit"), num = unit == 0 ? i(a, "dayNum") : i(a, "monthNum");
        JsonObject o = obj("orderNum", s(old, "orderNum"), "identifier", s(old, "identifier"), "houseName", s(old, "houseName"), "mainPic", s(old, "mainPic"),
                "picture", s(old, "mainPic"), "houseModel", i(old, "houseModel"), "unit", unit, "type", 0, "dayNum", unit == 0 ? num : 0, "monthNum", unit == 0 ? 0 : num,
                "stayStamp", l(old, "withdrawStamp"), "withdrawStamp", l(a, "cancelStamp") > 0 ? l(a, "cancelStamp") : end(l(old, "withdrawStamp"), unit, num),
                "name", s(u.d, "name"), "idCard", s(u.d, "idCard"), "phone", s(u.d, "phone"), "rentPrice", i(h, "price"), "price", num * i(h, "price"),
                "priceSum", num * i(h, "price"), "depositPrice", 0, "orderPrice", num * i(h, "price"), "payState", 0, "createStamp", System.currentTimeMillis());
        o.addProperty("_houseId", s(h, "id"));
        return o;
    }

    private JsonObject createRenewalOrder(User u, JsonObject body) {
        JsonObject a = reletApp(u, s(body, "rentApplyId"));
        if (!s(a, "newOrderId").isEmpty()) throw new Fail(2, "续租订单已创建");
        JsonObject r = renewal(u, a);
        int rent = i(r, "priceSum");
        int cv = couponValue(u, s(body, "couponId"), 1, rent);
        JsonObject o = newOrder(u, 0);
        copyHouse(o, house(s(r, "_houseId")));
        for (String k : new String[]{"dayNum", "monthNum", "stayStamp", "withdrawStamp", "priceSum"}) o.add(k, r.get(k));
        o.addProperty("depositPrice", 0);
        o.addProperty("orderState", 2);
        o.addProperty("orderPrice", Math.max(rent - cv, 0));
        o.addProperty("_renewalOf", s(a, "orderNum"));
        a.addProperty("newOrderId", s(o, "orderNum"));
        orders.get(s(a, "orderNum")).addProperty("isHaveRenewal", true);
        return finish(u, o, s(body, "couponId"), cv);
    }

    private JsonObject unpaid(User u, String orderNum) {
        JsonObject o = order(u, orderNum);
        if (i(o, "payState") == 1 || i(o, "payState") == 4) throw new Fail(2, "订单已支付");
        if (i(o, "payState") != 0) throw new Fail(2, "订单已取消");
        return o;
    }

    // ---------------------------------------------------------------- signing (the payment hosts' formats; nothing is verified here)

    private static byte[] hexBytes(String algorithm, String text) {
        try { return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String hex(String algorithm, String text) {
        StringBuilder sb = new StringBuilder();
        for (byte x : hexBytes(algorithm, text)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String encodeParams(String params) {
        StringBuilder sb = new StringBuilder();
        for (String pair : params.split("&(?=[a-z_]+=)")) {
            int eq = pair.indexOf('=');
            if (sb.length() > 0) sb.append('&');
            sb.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
