/*
 * Stand-in for the app's two back ends, which can't be had here: its own API (R.string.api, page/... and login/...,
 * the profile pictures and the images it names, all on hr-portal.example) and the Smart Baggage API (api.example,
 * api.baggage.example, baggage-api.example). One handler serves every host name, routed by the path alone, on
 * 127.0.0.1:443 (TLS) and 127.0.0.1:80. It answers from stubs/server/seed.json, read fresh on each start, and from
 * what the app posts, kept in memory while it runs. Run alone (as root, for the ports):
 * mvn -B -q test-compile exec:java -Dexec.mainClass=com.obbetix.stub.BackendServer -Dexec.classpathScope=test
 */
package com.obbetix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {

    static final File DIR = new File("stubs/server");
    static final String[] FLIGHT_FIELDS = {"insert_id", "baggage_info_id", "onblock_time", "onblock_date", "arrival_time",
            "arrival_date", "carrier", "flight_number", "terminal", "start_baggage", "first_baggage", "last_baggage", "finish",
            "belt_number", "total_baggage", "extra_time", "extra_time2", "parking_stand"};
    static final String[] STEP_FIELDS = {"start_baggage", "first_baggage", "last_baggage", "extra_time", "extra_time2",
            "total_baggage", "finish"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Pattern SHORTCUT_PARAM = Pattern.compile("sub_category_id\\[(\\d+)\\]");

    private HttpServer http;
    private HttpsServer https;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, List<String>> shortcuts = new HashMap<>();
    public final Map<String, Set<String>> hidden_popups = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Set<String> changelog_due = new HashSet<>();
    public final Map<String, String> fcm_tokens = new HashMap<>();
    public final Map<String, Integer> taps = new HashMap<>();
    private final Set<JsonObject> read_notifications = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>());
    private final List<JsonObject> flights = new ArrayList<>();
    private int next_insert_id = 401;

    BackendServer(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String nip = u.get("nip").getAsString();
            users.put(nip, u);
            devices.put(nip, u.get("last_device").getAsString());
            List<String> ids = new ArrayList<>();
            for (JsonElement id : u.getAsJsonArray("shortcuts")) ids.add(id.getAsString());
            shortcuts.put(nip, ids);
            hidden_popups.put(nip, new HashSet<String>());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("flights")) {
            JsonObject s = e.getAsJsonObject(), f = new JsonObject();
            for (String k : new String[]{"baggage_info_id", "airport", "terminal", "ground_handler_code", "carrier",
                    "flight_number", "belt_number", "parking_stand"}) f.addProperty(k, s.get(k).getAsString());
            long arrival = now + s.get("arrival").getAsLong() * 60000, onblock = now + s.get("onblock").getAsLong() * 60000;
            f.addProperty("arrival_date", format("yyyy-MM-dd", arrival));
            f.addProperty("arrival_time", format("HH:mm", arrival));
            f.addProperty("onblock_date", format("yyyy-MM-dd", onblock));
            f.addProperty("onblock_time", format("HH:mm", onblock));
            f.addProperty("onblock_at", onblock);
            f.addProperty("due_at", now + s.get("due").getAsLong() * 60000);
            f.addProperty("insert_id", s.has("insert_id") ? s.get("insert_id").getAsString() : "0");
            for (String k : new String[]{"start_baggage", "first_baggage", "last_baggage", "finish"}) {
                f.addProperty(k, s.has(k) ? stamp(now + s.get(k).getAsLong() * 60000) : "0");
            }
            for (String k : new String[]{"total_baggage", "extra_time", "extra_time2"}) {
                f.addProperty(k, s.has(k) ? s.get(k).getAsString() : "0");
            }
            flights.add(f);
            next_insert_id = Math.max(next_insert_id, Integer.parseInt(f.get("insert_id").getAsString()) + 1);
        }
    }

    public static BackendServer start() {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(DIR, "seed.json")), "UTF-8")) {
            BackendServer s = new BackendServer(JsonParser.parseReader(in).getAsJsonObject());
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream k = new FileInputStream(System.getProperty("test.tls.keystore", "target/tls/server.p12"))) {
                ks.load(k, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext tls = "OFF".equalsIgnoreCase(System.getProperty("robolectric.conscryptMode"))
                    ? SSLContext.getInstance("TLS", "SunJSSE") : SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.https.createContext("/", s);
            s.https.start();
            try {
                s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            } catch (IOException e) {
                s.https.stop(0);
                throw e;
            }
            s.http.createContext("/", s);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in back end did not start", e);
        }
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in back end on 127.0.0.1:443 (TLS) and 127.0.0.1:80");
        Thread.currentThread().join();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            File file = image_file(path);
            if (file != null) {
                send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else if (path.startsWith("/web/") && seed.getAsJsonObject("pages").has(path.substring(5))) {
                send(ex, 200, "text/html; charset=utf-8", seed.getAsJsonObject("pages").get(path.substring(5)).getAsString().getBytes("UTF-8"));
            } else {
                JsonElement out = answer(path.replaceAll("/+$", ""), params(ex));
                send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(out == null ? failed("Not found: " + path) : out).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private File image_file(String path) {
        String name = null;
        if (path.startsWith("/img/")) name = path.substring(5);
        else if (path.startsWith("/sys-image/profile/") && users.containsKey(path.substring(19))) name = "profile.png";
        else if (path.startsWith("/sys-image/photo/") && path.endsWith(".JPG")
                && users.containsKey(path.substring(17, path.length() - 4))) name = "photo.png";
        File file = name == null || name.contains("/") ? null : new File(new File(DIR, "img"), name);
        return file != null && file.isFile() ? file : null;
    }

    private JsonElement answer(String path, Map<String, String> p) {
        String lang = p.containsKey("current_language") ? p.get("current_language") : "id";
        String nip = p.containsKey("nip") ? p.get("nip") : "";
        JsonObject user = users.get(nip);
        if (path.startsWith("/api/index.php/BaggageOfficerv")) return baggage(path.substring(path.lastIndexOf('/') + 1), p);
        switch (path) {
            case "/api/index.php/info/airport_list/format/json":
                return obj("status", "success", "items", seed.get("airports"));
            case "/api/login/login": {
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return obj("ok", "0", "message", "NIP atau password salah");
                }
                String device = p.containsKey("device_id") ? p.get("device_id") : "";
                String new_device = device.equals(devices.get(nip)) ? "0" : "1";
                devices.put(nip, device);
                if (new_device.equals("1")) changelog_due.add(nip);
                return obj("ok", "1", "new_device", new_device, "data", user.get("detail"));
            }
            case "/api/login/get_language":
                return obj("ok", 1, "data", seed.get("labels"));
            case "/api/login/update_fcm_token":
                if (user == null) return obj("ok", "0", "message", "NIP tidak dikenal");
                fcm_tokens.put(nip, p.get("fcm_token"));
                return obj("ok", "1");
            case "/api/login/get_personal_data":
                return obj("data", user == null ? new JsonObject() : user.get("personal"));
            case "/api/page/get_company_detail":
                return seed.get("company");
            case "/api/page/get_push_notification_count": {
                int count = 0;
                for (JsonObject n : notifications(nip)) if (!read_notifications.contains(n)) count++;
                return obj("push_notification_count", String.valueOf(count));
            }
            case "/api/page/get_notification": {
                JsonArray data = new JsonArray();
                for (JsonObject n : notifications(nip)) {
                    read_notifications.add(n);
                    data.add(n);
                }
                return obj("ok", "1", "data", data);
            }
            case "/api/page/get_iframe_data": {
                JsonArray out = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("categories")) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sub_categories")) subs.add(tile(s.getAsJsonObject(), lang));
                    out.add(obj("category_name", tr(e.getAsJsonObject().get("category_name"), lang), "sub_categories", subs));
                }
                return out;
            }
            case "/api/page/get_shortcut": {
                JsonArray data = new JsonArray();
                if (shortcuts.containsKey(nip)) {
                    for (String id : shortcuts.get(nip)) {
                        JsonObject s = find_tile(id);
                        if (s != null) data.add(tile(s, lang));
                    }
                }
                return obj("data", data);
            }
            case "/api/page/update_shortcut": {
                if (user == null) return obj("ok", "0", "message", "NIP tidak dikenal");
                TreeMap<Integer, String> chosen = new TreeMap<>();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    Matcher m = SHORTCUT_PARAM.matcher(e.getKey());
                    if (m.matches() && find_tile(e.getValue()) != null) chosen.put(Integer.valueOf(m.group(1)), e.getValue());
                }
                shortcuts.put(nip, new ArrayList<>(chosen.values()));
                return obj("ok", "1");
            }
            case "/api/page/get_advertisement":
                return seed.get("ads");
            case "/api/page/get_popup_notification":
                for (JsonElement e : seed.getAsJsonArray("popups")) {
                    String id = e.getAsJsonObject().get("popup_notification_id").getAsString();
                    if (user != null && !hidden_popups.get(nip).contains(id)) {
                        JsonArray data = new JsonArray();
                        data.add(e);
                        return obj("ok", "1", "data", data);
                    }
                }
                return obj("ok", "0", "data", new JsonArray());
            case "/api/page/set_popup":
                if (user == null) return obj("ok", "0", "message", "NIP tidak dikenal");
                if ("notshowagain".equals(p.get("type"))) hidden_popups.get(nip).add(p.get("popup_notification_id"));
                return obj("ok", "1");
            case "/api/page/get_popup_changelog":
                if (user == null) return obj("ok", "0", "message", "NIP tidak dikenal");
                if (!changelog_due.remove(nip)) return obj("ok", "0");
                return obj("ok", "1", "data", obj("device_id", devices.get(nip),
                        "name", user.getAsJsonObject("detail").get("name").getAsString(), "changelog", tr(seed.get("changelog"), lang)));
            case "/api/page/send_analytic": {
                String id = String.valueOf(p.get("sub_category_id"));
                taps.put(id, taps.containsKey(id) ? taps.get(id) + 1 : 1);
                return obj("ok", "1", "count", taps.get(id));
            }
            case "/api/page/get_attendance": {
                JsonArray data = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("attendance")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.get("nip").getAsString().equals(nip)) continue;
                    JsonObject row = a.deepCopy();
                    row.remove("nip");
                    data.add(row);
                }
                return obj("ok", "1", "data", data);
            }
            case "/api/page/get_team_attendance": {
                JsonArray data = new JsonArray();
                if (user != null) {
                    String unit = user.getAsJsonObject("detail").get("unit_name").getAsString();
                    for (JsonObject u : users.values()) {
                        JsonObject d = u.getAsJsonObject("detail");
                        if (d.get("unit_name").getAsString().equals(unit)) data.add(obj("nip", d.get("nip").getAsString(),
                                "name", d.get("name").getAsString(), "division", u.get("division").getAsString(), "status", u.get("present").getAsString()));
                    }
                }
                return obj("ok", "1", "data", data);
            }
            case "/api/page/get_daily_activity":
                return obj("ok", "1", "data", activities(Collections.singletonList(nip)));
            case "/api/page/get_staff_daily_activity": {
                List<String> staff = new ArrayList<>();
                if (user != null) for (JsonElement e : user.getAsJsonArray("staff")) staff.add(e.getAsString());
                return obj("ok", "1", "data", activities(staff));
            }
            default:
                return null;
        }
    }

    private JsonElement baggage(String name, Map<String, String> p) {
        // a flight gets its record when it reaches on block
        for (JsonObject f : flights) {
            if (f.get("insert_id").getAsString().equals("0") && state(f).equals("0")) f.addProperty("insert_id", String.valueOf(next_insert_id++));
        }
        switch (name) {
            case "terminal": {
                JsonArray data = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("terminals")) {
                    if (e.getAsJsonObject().get("Airport").getAsString().equalsIgnoreCase(String.valueOf(p.get("airportcode")))) data.add(e);
                }
                return obj("status", "success", "data", data);
            }
            case "onprogressblock": {
                JsonArray data = new JsonArray();
                for (JsonObject f : flights) {
                    String gh = f.get("ground_handler_code").getAsString();
                    if (f.get("airport").getAsString().equalsIgnoreCase(String.valueOf(p.get("airport")))
                            && f.get("terminal").getAsString().equals(p.get("terminal"))
                            && (gh.isEmpty() || gh.equals(p.get("ground_handler_code")))
                            && state(f).equals(p.get("type"))) {
                        JsonObject row = new JsonObject();
                        for (String k : FLIGHT_FIELDS) row.add(k, f.get(k));
                        data.add(row);
                    }
                }
                return obj("status", "success", "data", data);
            }
            case "startblock": {
                JsonObject f = flight("baggage_info_id", p.get("baggage_info_id"));
                if (f == null) return failed("Data penerbangan tidak ditemukan");
                if (!f.get("start_baggage").getAsString().equals("0")) return failed("Penerbangan ini sudah di-start");
                if (f.get("insert_id").getAsString().equals("0")) f.addProperty("insert_id", String.valueOf(next_insert_id++));
                f.addProperty("start_baggage", stamp(System.currentTimeMillis()));
                return obj("status", "success", "insertid", f.get("insert_id").getAsString());
            }
            case "progressblock": {
                JsonObject f = flight("insert_id", p.get("insert_id"));
                String type = String.valueOf(p.get("type")), now = stamp(System.currentTimeMillis());
                if (f == null) return failed("Mohon Klik Tombol Start Baggage");
                if (!f.get("finish").getAsString().equals("0")) return failed("Penerbangan ini sudah finish");
                if (type.equals("1")) {
                    if (!f.get("first_baggage").getAsString().equals("0")) return failed("First baggage sudah tercatat");
                    f.addProperty("first_baggage", now);
                } else if (type.equals("2")) {
                    if (f.get("first_baggage").getAsString().equals("0")) return failed("Mohon Klik Tombol First Baggage");
                    if (!f.get("last_baggage").getAsString().equals("0")) return failed("Last baggage sudah tercatat");
                    f.addProperty("last_baggage", now);
                } else if (type.equals("5")) {
                    if (f.get("last_baggage").getAsString().equals("0")) return failed("Mohon Klik Tombol Last Baggage");
                    f.addProperty("finish", now);
                } else if (type.equals("3") || type.equals("4")) {
                    if (!p.containsKey("minute") || !p.containsKey("issue")) return failed("Menit dan kendala wajib diisi");
                    if (type.equals("4") && (!p.containsKey("photo") || !p.containsKey("reason"))) return failed("Foto dan keterangan wajib diisi");
                    String slot = f.get("extra_time").getAsString().equals("0") ? "extra_time"
                            : f.get("extra_time2").getAsString().equals("0") ? "extra_time2" : null;
                    if (slot == null) return failed("Extra time sudah dua kali dicatat");
                    f.addProperty(slot, p.get("minute"));
                } else {
                    return failed("Tipe tidak dikenal");
                }
                JsonObject row = new JsonObject();
                for (String k : STEP_FIELDS) row.add(k, f.get(k));
                JsonArray update = new JsonArray();
                update.add(row);
                return obj("status", "success", "update", update);
            }
            case "baggagetotal": {
                JsonObject f = flight("insert_id", p.get("insert_id"));
                if (f == null) return failed("Mohon Klik Tombol Start Baggage");
                f.addProperty("total_baggage", p.get("baggage_total"));
                return obj("status", "success");
            }
            case "check_passing_minute": {
                JsonObject f = flight("baggage_info_id", p.get("baggage_info_id"));
                if (f == null) return failed("Data penerbangan tidak ditemukan");
                long left = Math.floorDiv(f.get("due_at").getAsLong() - System.currentTimeMillis(), 60000L);
                return obj("status", "success", "minutes", String.valueOf(left));
            }
            default:
                return null;
        }
    }

    /** 5 not yet on block, 0 on block with no step recorded, 1 a step recorded and not finished, 2 finished. */
    private static String state(JsonObject f) {
        if (!f.get("finish").getAsString().equals("0")) return "2";
        for (String k : STEP_FIELDS) if (!f.get(k).getAsString().equals("0")) return "1";
        return f.get("onblock_at").getAsLong() > System.currentTimeMillis() ? "5" : "0";
    }

    private JsonObject flight(String key, String value) {
        if (value == null || value.equals("0")) return null;
        for (JsonObject f : flights) if (f.get(key).getAsString().equals(value)) return f;
        return null;
    }

    /** The user's notifications, newest first. */
    private List<JsonObject> notifications(String nip) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("nip").getAsString().equals(nip)) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return out;
    }

    /** The activities of these users, oldest first. */
    private JsonArray activities(List<String> nips) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            String nip = a.get("nip").getAsString();
            if (!nips.contains(nip) || !users.containsKey(nip)) continue;
            rows.add(obj("nip", nip, "name", users.get(nip).getAsJsonObject("detail").get("name").getAsString(),
                    "start", a.get("start").getAsString(), "end", a.get("end").getAsString(), "title", a.get("title").getAsString(),
                    "location", a.get("location").getAsString(), "description", a.get("description").getAsString()));
        }
        rows.sort((a, b) -> a.get("start").getAsString().compareTo(b.get("start").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return out;
    }

    private JsonObject find_tile(String id) {
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sub_categories")) {
                if (s.getAsJsonObject().get("sub_category_id").getAsString().equals(id)) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject tile(JsonObject s, String lang) {
        JsonObject t = s.deepCopy();
        t.addProperty("sub_category_name", tr(s.get("sub_category_name"), lang));
        return t;
    }

    /** A text given per language ({"id": .., "en": ..}) in that language, Indonesian by default. */
    private static String tr(JsonElement text, String lang) {
        if (!text.isJsonObject()) return text.getAsString();
        JsonObject o = text.getAsJsonObject();
        return (o.has(lang) ? o.get(lang) : o.get("id")).getAsString();
    }

    private static JsonObject failed(String message) {
        return obj("status", "failed", "message", message);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    private static String stamp(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
