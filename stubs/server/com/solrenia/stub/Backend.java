// Stand-in for every server the app talks to (its REST API, the Volley calls, image uploads, the
// receipt page, the image host, Google's geocode/directions services and PubNub), in one process:
// http on 127.0.0.1:6979 and :80, https on 127.0.0.1:443 with a self-signed certificate whose
// keystore doubles as the JVM trust store. Start: Backend.start(), or main().
package com.solrenia.stub;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** Keystore (PKCS12) of the https listener; also the trust store the app's JVM is pointed at. */
    public static final String KEYSTORE = System.getProperty("stub.keystore",
            System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"));
    public static final String KEYSTORE_PASSWORD = "stubtls";
    /** Every https host name the app (and its libraries) use. */
    static final String[] HTTPS_HOSTS = {"maps.googleapis.com", "uploads.example", "app.ridehub.example",
            "images.example", "ps.pndsn.com", "localhost", "app.rideservice.example", "api.driver-backend.example",
            "app.ridehost.example", "app.example"};
    static final int[] HTTP_PORTS = {6979, 80};
    static final int HTTPS_PORT = 443;

    static {
        ensureKeystore();
    }

    private static Backend instance;

    final Store store;
    final PubNub pubnub = new PubNub();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;

    private Backend(Path dataDir) throws IOException {
        store = new Store(dataDir);
        Account.register(this);
        Profile.register(this);
        Rides.register(this);
        admin();
    }

    /** Starts the stand-in once (idempotent) and returns it. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        try {
            Backend b = new Backend(dataDir());
            b.listen();
            instance = b;
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    /** Starts the stand-in alone (curl, or an app run elsewhere on this machine). */
    public static void main(String[] args) {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:6979, :80 (http), :443 (https); keystore "
                + new File(KEYSTORE).getAbsolutePath());
    }

    /** Back to the seeded state. */
    public void reset() {
        synchronized (store) {
            try {
                store.load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        pubnub.reset();
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    static JsonObject ok(Object data) {
        return ok("", data);
    }

    static JsonObject ok(String message, Object data) {
        return J.o("status", "true", "message", message, "data", data);
    }

    static JsonObject fail(String message) {
        return J.o("status", "false", "message", message);
    }

    /** Publishes a message on a PubNub channel from the server side. */
    void publish(String channel, String message) {
        JsonElement payload;
        try {
            payload = JsonParser.parseString(message);
            if (payload.isJsonNull()) payload = new JsonPrimitive(message);
        } catch (RuntimeException e) {
            payload = new JsonPrimitive(message);
        }
        pubnub.publish(channel, "", "server", payload);
    }

    // ---- admin surface (curl) ----

    private void admin() {
        route("/admin/reset", r -> {
            reset();
            return ok("reset", new JsonObject());
        });
        route("/admin/driver-status", r -> {
            synchronized (store) {
                JsonObject d = store.drivers.get(r.param("id"));
                if (d == null) return fail("No driver with id " + r.param("id"));
                String st = r.param("status").toLowerCase(Locale.ROOT);
                String code = st.equals("approve") || st.equals("approved") ? "3" : st.equals("block") || st.equals("blocked") ? "4"
                        : st.equals("reject") || st.equals("rejected") ? "5" : st.equals("pending") ? "2" : st;
                if (!code.matches("[1-6]")) return fail("status must be approve, block, reject, pending or 1-6");
                d.addProperty("driver_status", code);
                if (!code.equals("3")) d.addProperty("online_status", "0");
                if (!r.param("reason").isEmpty()) d.addProperty("reason", r.param("reason"));
                return ok("driver " + r.param("id") + " status " + code, d);
            }
        });
        route("/admin/driver-company", r -> {
            // the fleet panel: puts driver id into company company_id (companies.json); an empty company_id takes it out
            synchronized (store) {
                JsonObject d = store.drivers.get(r.param("id")), c = store.companies.get(r.param("company_id"));
                if (d == null) return fail("No driver with id " + r.param("id"));
                if (c == null && !r.param("company_id").isEmpty()) return fail("No company with id " + r.param("company_id"));
                String[] fields = {"company_id", "id", "company_name", "name", "company_email", "email", "company_phone", "mobile",
                        "company_reg_no", "reg_no", "company_logo", "image", "contact_person", "contact_person",
                        "country_code", "ccp", "alt_email", "alt_email", "alt_phone", "alt_phone"};
                for (int i = 0; i < fields.length; i += 2)
                    J.obj(d, "company_info").addProperty(fields[i], c == null ? "" : J.s(c, fields[i + 1]));
                return ok("driver " + r.param("id") + " company " + r.param("company_id"), J.obj(d, "company_info"));
            }
        });
        route("/admin/settings", r -> {
            synchronized (store) {
                for (Map.Entry<String, String> e : r.params.entrySet()) store.settings.addProperty(e.getKey(), e.getValue());
                if (!r.params.isEmpty()) store.settingUpdate = Account.marker();
                return ok("settings", store.settings);
            }
        });
        route("/admin/withdraw", r -> {
            synchronized (store) {
                JsonObject w = Store.find(store.withdrawRequests, "id", r.param("id"));
                if (w == null || !J.s(w, "_state").equals("pending")) return fail("No pending withdraw request " + r.param("id"));
                String st = r.param("status");
                if (!st.equals("paid") && !st.equals("rejected")) return fail("status must be paid or rejected");
                JsonObject d = store.drivers.get(J.s(w, "_driver_id"));
                if (st.equals("paid")) {
                    if (J.d(d, "wallet_amount") < J.d(w, "amount")) return fail("The wallet holds less than the request");
                    Profile.credit(store, d, J.d(w, "amount"), "WITHDRAW", "less", r.param("transaction_id"), "", "");
                }
                w.addProperty("_state", st);
                publish("D_" + J.s(d, "id"), "5");
                return ok("withdraw request " + st, w);
            }
        });
        route("/admin/drivers", r -> {
            synchronized (store) {
                return ok(J.a(new ArrayList<>(store.drivers.values())));
            }
        });
        route("/admin/notification", r -> {
            synchronized (store) {
                if (r.param("title").isEmpty() && r.param("message").isEmpty()) return fail("title or message required");
                JsonObject n = J.o("id", store.id("notification"), "title", r.param("title"), "message", r.param("message"),
                        "image", r.param("image"), "web_url", r.param("web_url"), "created_at", store.now(),
                        "_driver_id", r.param("driver_id"));
                store.notifications.add(n);
                return ok("notification added", n);
            }
        });
        route("/admin/publish", r -> {
            if (r.param("channel").isEmpty()) return fail("channel required");
            publish(r.param("channel"), r.param("message"));
            return ok("published", J.o("channel", r.param("channel"), "message", r.param("message")));
        });
        route("/admin/pubnub-history", r -> ok(pubnub.history(r.param("channel"))));
        route("/admin/chat", r -> {
            // a message from the passenger's app (ride_id: ride chat) or the fleet (driver_id: fleet chat), written
            // into the Firebase stand-in as they write it; it runs in the app's process (the start, the tests)
            JsonObject ride = store.rides.get(r.param("ride_id")), d = store.drivers.get(r.param("driver_id"));
            if (ride == null && d == null) return fail("ride_id (the passenger writes) or driver_id (the fleet writes) required");
            if (r.param("message").isEmpty()) return fail("message required");
            String from = ride != null ? "R_" + J.s(ride, "rider_id") : "F_" + J.s(J.obj(d, "company_info"), "company_id");
            String to = "D_" + (ride != null ? J.s(ride, "driver_id") : J.s(d, "id"));
            String id = System.currentTimeMillis() + "_" + from;
            Map<String, Object> m = Map.of("message_id", id, "message", r.param("message"), "sender_id", from, "receiver_id", to,
                    "ride_id", ride != null ? J.s(ride, "id") : "0", "type", "1", "sent_on", String.valueOf(System.currentTimeMillis()),
                    "receive_on", "", "read_on", "");
            DatabaseReference live = FirebaseDatabase.getInstance().getReference().child("Taxi/Live");
            if (ride != null) {
                live.child("Chats/" + J.s(ride, "id") + "/Messages/" + id).setValue(m);
            } else {
                live.child("Fleet_Chats/" + to + "/Messages/" + id).setValue(m);
                live.child("Fleet_Chats/" + from + "/Messages/" + id).setValue(m);
            }
            return ok("message " + id + " from " + from + " to " + to, J.o("message_id", id));
        });
    }

    // ---- HTTP plumbing ----

    private static Path dataDir() {
        String p = System.getProperty("stub.data");
        if (p != null) return Paths.get(p);
        for (String c : new String[]{"stubs/data", "../stubs/data", "../../stubs/data"})
            if (Files.isDirectory(Paths.get(c))) return Paths.get(c).toAbsolutePath().normalize();
        throw new IllegalStateException("stubs/data not found; set -Dstub.data=<dir>");
    }

    private void listen() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        try {
            for (int port : HTTP_PORTS) servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            servers.add(https);
        } catch (Exception e) {
            for (HttpServer s : servers) s.stop(0);
            pool.shutdownNow();
            throw e;
        }
        for (HttpServer s : servers) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
    }

    private static SSLContext serverContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Makes the self-signed keystore with keytool if it is not there yet. */
    static synchronized void ensureKeystore() {
        File f = new File(KEYSTORE).getAbsoluteFile();
        if (f.isFile() && f.length() > 0) return;
        f.getParentFile().mkdirs();
        File tmp = new File(f.getPath() + "." + ProcessHandle.current().pid() + ".tmp");
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HTTPS_HOSTS) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        try {
            tmp.delete();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", tmp.getPath(), "-storetype", "PKCS12",
                    "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD, "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend-stub", "-ext", san.toString(),
                    "-ext", "BC=ca:true").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
            if (!f.isFile()) Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
            tmp.delete();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("keytool failed", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/");
            Req r = Req.parse(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            if (r.host.equals("ps.pndsn.com") || r.path.startsWith("/v2/subscribe/") || r.path.startsWith("/publish/")
                    || r.path.startsWith("/time/") || r.path.startsWith("/v2/presence/")) {
                pubnub(ex, r);
                return;
            }
            if (r.host.equals("images.example")) {
                byte[] img = store.uploads.get(r.path.replaceFirst("^/([a-z]+/)?", ""));
                if (img == null) img = Blobs.png(r.path, 96);
                send(ex, 200, contentType(r.path), img);
                return;
            }
            if (r.path.endsWith("/receipt.php")) {
                byte[] pdf;
                synchronized (store) {
                    pdf = Profile.receipt(store, r.param("id"));
                }
                send(ex, 200, "application/pdf", pdf);
                return;
            }
            // A static map request gets a solid square PNG whose colour is derived from the query
            // parameters, unlike Google's Static Maps service, which draws a map of the requested
            // area.
            if (r.path.startsWith("/maps/api/staticmap")) {
                send(ex, 200, "image/png", Blobs.png(r.params.toString(), 128));
                return;
            }
            if (r.path.startsWith("/maps/api/geocode/json")) {
                json(ex, r.param("address").isEmpty() ? Maps.geocode(store.places, r.param("latlng"))
                        : Maps.search(store.places, r.param("address"), r.param("bounds")));
                return;
            }
            if (r.path.startsWith("/maps/api/directions/json")) {
                json(ex, Maps.directions(store.places, r.param("origin"), r.param("destination")));
                return;
            }
            JsonElement res;
            synchronized (store) {
                try {
                    r.driver = store.driverByToken(r.token());
                    Handler h = match(r);
                    JsonObject o = h == null ? fail("Unknown endpoint " + r.method + " " + r.path) : h.handle(r);
                    res = J.wire(o == null ? fail("No answer") : o);
                } catch (Exception e) {
                    res = fail(e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
            json(ex, res);
        } catch (Exception e) {
            json(ex, fail(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Exact path, then templates with {name} segments (values go into params). */
    private Handler match(Req r) {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        Handler h = routes.get(path);
        if (h != null) return h;
        String[] segs = path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] t = e.getKey().split("/");
            if (t.length != segs.length || !e.getKey().contains("{")) continue;
            Map<String, String> vars = new LinkedHashMap<>();
            boolean okay = true;
            for (int i = 0; i < t.length && okay; i++) {
                if (t[i].startsWith("{") && t[i].endsWith("}")) vars.put(t[i].substring(1, t[i].length() - 1), segs[i]);
                else okay = t[i].equals(segs[i]);
            }
            if (okay) {
                r.params.putAll(vars);
                return e.getValue();
            }
        }
        return null;
    }

    private void pubnub(HttpExchange ex, Req r) throws IOException {
        String[] s = r.path.split("/");
        try {
            if (r.path.startsWith("/time/")) {
                json(ex, PubNub.timeReply(pubnub.currentToken()));
            } else if (r.path.startsWith("/v2/subscribe/") && s.length >= 5) {
                json(ex, pubnub.subscribe(s[3], s[4], r.param("tt")));
            } else if (r.path.startsWith("/publish/") && s.length >= 6) {
                String channel = s[5];
                String msg = s.length >= 8 ? String.join("/", java.util.Arrays.copyOfRange(s, 7, s.length))
                        : new String(r.body, StandardCharsets.UTF_8);
                JsonElement payload;
                try {
                    payload = JsonParser.parseString(msg);
                } catch (RuntimeException e) {
                    payload = new JsonPrimitive(msg);
                }
                json(ex, PubNub.publishReply(pubnub.publish(channel, s[3], r.param("uuid"), payload)));
            } else if (r.path.startsWith("/v2/presence/")) {
                json(ex, PubNub.presenceReply(r.path.endsWith("/leave")));
            } else {
                json(ex, J.o("status", new JsonPrimitive(400), "error", new JsonPrimitive(true), "message", "Invalid request"));
            }
        } catch (InterruptedException e) {
            json(ex, J.o("t", J.o("t", String.valueOf(pubnub.currentToken()), "r", new JsonPrimitive(1)), "m", new JsonArray()));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".pdf") ? "application/pdf" : "image/png";
    }

    private static void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", J.str(e).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
