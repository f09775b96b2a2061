// Stand-in of the game's backend (the SDK server at sdkHost and the A/B server at abHost): a small HTTP server for tests and the program's start.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One running instance per JVM: {@link #start()} starts it (or returns the running one), {@link #stop()} ends it.
 * Route files register handlers by method and path; a handler gets a {@link Request} and answers a {@link Reply}.
 * Platform routes check the signed headers of ApiHeaders; DES routes get their body decrypted with gameKey.
 */
public class Backend {
    public interface Handler {
        Reply handle(Request r) throws Exception;
    }

    /** One sign-in account: made by the account routes, given userId and token by verify. */
    public static class Account {
        public int openId;
        public String openType, key, openToken;
        public String userId, token;
        public boolean banned, verified;
        /** When set, verify asks for this activation code (code 2) until /activate gets it. */
        public String activateCode;
        public int userAge = 18, targetServer = 1, retentionDays = 1;
        public final JsonObject extra = new JsonObject();
    }

    public static class Request {
        public String method, path, rawQuery, rawBody;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The decoded JSON body (decrypted on DES routes), or null. */
        public JsonElement body;
        /** The account and user the token header names, or null. */
        public Account account;
        public String user;

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A value of the JSON body, else of the query; null if absent. */
        public String str(String key) {
            JsonElement e = json().get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(key);
        }

        public long num(String key, long def) {
            String s = str(key);
            return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
        }
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final String body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Route {
        boolean signed, des;
        Handler handler;
    }

    public static final Gson GSON = new Gson();
    private static final String STOP = "/_backend/stop";
    private static Backend running;
    private volatile boolean closed;

    private final Properties props = new Properties();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    private final Map<String, JsonObject> data = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, List<JsonObject>> roles = new HashMap<>();
    private final Map<String, List<JsonElement>> stored = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final Map<String, Reply> fails = new HashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int ids = 10000;

    private Backend() throws IOException {
        try (Reader in = Files.newBufferedReader(Path.of("src/main/assets/SDKPlatform.properties"))) {
            props.load(in);
        }
        PlatformRoutes.register(this);
        AbRoutes.register(this);
        AccountRoutes.register(this);
        OrderRoutes.register(this);
        PluginRoutes.register(this);
        ServiceRoutes.register(this);
    }

    /** Starts the backend on sdkHost's port, or returns the one already running. */
    public static synchronized Backend start() {
        if (running == null || running.closed) {
            try {
                Backend b = new Backend();
                b.server = bind(b.port());
                b.server.createContext("/", b::serve);
                b.server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                b.server.start();
                running = b;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend: " + e, e);
            }
        }
        return running;
    }

    /** Binds the port; a backend of another class loader (another test sandbox) holding it is asked to give it up. */
    private static HttpServer bind(int port) throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            } catch (BindException e) {
                if (i == 20) {
                    throw e;
                }
                try {
                    new URL("http://127.0.0.1:" + port + STOP).openStream().close();
                } catch (IOException ignored) {
                    // it is going away already
                }
                Thread.sleep(100);
            }
        }
    }

    /** The running backend, or null. */
    public static synchronized Backend get() {
        return running == null || running.closed ? null : running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.closed = true;
            running.server.stop(0);
            running = null;
        }
    }

    /** Forgets all state and test changes: accounts, roles, stored items, calls, orders, failures, edited data. */
    public synchronized void reset() {
        data.clear();
        accounts.clear();
        roles.clear();
        stored.clear();
        calls.clear();
        fails.clear();
        orders.clear();
    }

    // ---- settings and data

    public String prop(String key) {
        return props.getProperty(key);
    }

    public int port() {
        return URI.create(prop("sdkHost")).getPort();
    }

    /** The data of stubs/backend/data/<area>.json; a test may change it for one case (reset() reloads it). */
    public synchronized JsonObject data(String area) {
        return data.computeIfAbsent(area, a -> {
            try {
                return JsonParser.parseString(Files.readString(Path.of("stubs/backend/data/" + a + ".json"))).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Sets a value in an area's data by dotted path, e.g. set("platform", "gateway.maintenance", true). */
    public synchronized void set(String area, String path, Object value) {
        JsonObject o = data(area);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            if (!o.has(parts[i]) || !o.get(parts[i]).isJsonObject()) {
                o.add(parts[i], new JsonObject());
            }
            o = o.getAsJsonObject(parts[i]);
        }
        o.add(parts[parts.length - 1], value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value));
    }

    /** From now until reset() the path answers this error envelope. */
    public synchronized void fail(String path, int code, String msg, Object data) {
        fails.put(path, error(code, msg, data));
    }

    // ---- state

    public synchronized int nextId() {
        return ++ids;
    }

    /** The account of this sign-in type and outside key (device id, Google id, ...), made on first use. */
    public synchronized Account account(String openType, String key) {
        for (Account a : accounts) {
            if (a.openType.equals(openType) && a.key.equals(key)) {
                return a;
            }
        }
        Account a = new Account();
        a.openId = nextId();
        a.openType = openType;
        a.key = key;
        a.openToken = UUID.randomUUID().toString().replace("-", "");
        accounts.add(a);
        return a;
    }

    public synchronized Account accountByOpenId(String openId) {
        for (Account a : accounts) {
            if (String.valueOf(a.openId).equals(openId)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByToken(String token) {
        for (Account a : accounts) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void removeAccount(Account a) {
        accounts.remove(a);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    /** The roles of a user (live list). */
    public synchronized List<JsonObject> roles(String userId) {
        return roles.computeIfAbsent(userId, u -> new ArrayList<>());
    }

    /** Stores a received item under a kind (e.g. "event", "sample-hit"). */
    public synchronized void store(String kind, JsonElement item) {
        stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
    }

    public synchronized List<JsonElement> stored(String kind) {
        return new ArrayList<>(stored.getOrDefault(kind, new ArrayList<>()));
    }

    public synchronized int count(String kind) {
        return stored.getOrDefault(kind, new ArrayList<>()).size();
    }

    /** How many requests reached this path (refused ones included). */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    // ---- routes and replies

    /** Registers a handler; signed: ApiHeaders' sign is checked; des: the body is DES hex. A path ending in "/*" takes a prefix. */
    public void route(String method, String path, boolean signed, boolean des, Handler handler) {
        Route r = new Route();
        r.signed = signed;
        r.des = des;
        r.handler = handler;
        routes.put(method + " " + path, r);
    }

    public void get(String path, Handler handler) {
        route("GET", path, true, false, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, true, false, handler);
    }

    public void postDes(String path, Handler handler) {
        route("POST", path, true, true, handler);
    }

    public static Reply ok(Object data) {
        return error(0, "ok", data);
    }

    public static Reply error(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return json(200, o);
    }

    /** A plain JSON body without the envelope (A/B server). */
    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", body instanceof String ? (String) body
                : body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        for (int i = path.lastIndexOf('/'); r == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            r = routes.get(method + " " + path.substring(0, i) + "/*");
        }
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        if (STOP.equals(ex.getRequestURI().getPath())) {
            closed = true;
            ex.sendResponseHeaders(200, -1);
            ex.close();
            new Thread(() -> server.stop(0)).start();
            return;
        }
        Reply reply;
        Request req = new Request();
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.rawQuery = ex.getRequestURI().getRawQuery();
            req.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            if (req.rawQuery != null) {
                for (String kv : req.rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        req.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            synchronized (this) {
                calls.merge(req.path, 1, Integer::sum);
                reply = answer(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        System.out.println("backend: " + req.method + " " + req.path + " -> " + reply.status + " " + reply.body.substring(0, Math.min(160, reply.body.length())));
        // an image/* body is the Base64 of its bytes
        byte[] bytes = reply.type.startsWith("image/") ? java.util.Base64.getDecoder().decode(reply.body) : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply answer(Request req) throws Exception {
        Route route = find(req.method, req.path);
        if (route == null) {
            return new Reply(404, "text/plain", "no route " + req.method + " " + req.path);
        }
        if (route.signed && !signOk(req)) {
            return error(401, "sign error", null);
        }
        String text = req.rawBody;
        if (route.des && !text.isEmpty()) {
            try {
                text = des(Cipher.DECRYPT_MODE, text);
            } catch (Exception e) {
                return error(400, "body is not DES", null);
            }
        }
        if (!text.isEmpty()) {
            try {
                req.body = JsonParser.parseString(text);
            } catch (Exception e) {
                return error(400, "body is not JSON", null);
            }
        }
        req.account = accountByToken(req.header("token"));
        req.user = req.account == null ? null : req.account.userId;
        Reply fail = fails.get(req.path);
        return fail != null ? fail : route.handler.handle(req);
    }

    /** ApiHeaders' sign: md5hex(gameKey+gameId+channelId+mediaId+deviceId, body or query, timestamp)[10,20). */
    private boolean signOk(Request req) throws Exception {
        String sign = req.header("sign"), ts = req.header("timestamp");
        if (sign == null || ts == null || req.header("deviceId") == null) {
            return false;
        }
        String signed = "GET".equals(req.method) ? (req.rawQuery == null ? "" : req.rawQuery) : req.rawBody;
        String text = prop("gameKey") + req.header("gameId") + req.header("channelId") + req.header("mediaId")
                + req.header("deviceId") + signed + ts;
        return sign.equals(md5(text).substring(10, 20));
    }

    public static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The client's DES: DES/ECB/PKCS5Padding, key = gameKey's first 8 bytes zero-padded, text as lowercase hex. */
    public String des(int mode, String text) throws Exception {
        byte[] key = new byte[8];
        byte[] k = prop("gameKey").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(k, 0, key, 0, Math.min(8, k.length));
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            StringBuilder sb = new StringBuilder();
            for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        byte[] in = new byte[text.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }
}
