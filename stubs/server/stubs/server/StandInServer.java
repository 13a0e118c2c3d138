// Stand-in for the app's server, which can't be had: a small in-memory HTTP server for tests and local runs.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on 127.0.0.1. Requests are served one at a time (the JDK server's own dispatcher thread),
 * so handlers may change the in-memory state without locks.
 * <p>
 * Routing: a request for a page added by {@link #handlePage} at its exact path gets that page; one whose path
 * starts with a prefix added by {@link #handleFiles} gets that file; one whose
 * query string holds {@code _method=<name>} goes to the old-server handler of
 * that name (whatever the path: LoadData posts to ConstantUtil.SERVER_IP + "?_method=" + name); any
 * other request goes to the handler of its exact path. No handler: HTTP 404.
 * <p>
 * Token: handlers added with {@link #handle} answer B {result "0"} unless the request's "token" parameter
 * is a key this server issued ({@link #issueToken}, e.g. through SAFE_CHECK_URL). {@link #handleOpen}
 * and {@link #handleMethod} handlers take no token.
 * <p>
 * Seed (read anew by each start): system property helper96156.seed (a file path) if set; else the
 * classpath resource /stubs/server/seed.json; else the file stubs/server/stubs/server/seed.json relative
 * to the working directory (the project root).
 */
public final class StandInServer {

    /** One endpoint: returns the JSON to send (use the envelope helpers below). */
    public interface Handler {
        JsonElement handle(Request req) throws Exception;
    }

    /** A file the server sends as it is (a picture, a document, a page): its bytes and content type. */
    public static final class Download {
        final byte[] bytes;
        final String type;

        public Download(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** The file a request under a path prefix asks for, or null when there is none (HTTP 404). */
    public interface FileHandler {
        Download handle(Request req) throws Exception;
    }

    public static final int DEFAULT_PORT = 18096;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, Handler> paths = new ConcurrentHashMap<>();
    private final Map<String, Boolean> needsToken = new ConcurrentHashMap<>();
    private final Map<String, Handler> methods = new ConcurrentHashMap<>();
    private final Map<String, FileHandler> files = new ConcurrentHashMap<>();
    private final Map<String, FileHandler> pages = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private StandInServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with every endpoint registered. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, loadSeed());
        http.createContext("/", server::serve);
        registerAll(server);
        http.start();
        return server;
    }

    /** Each endpoint group registers itself here. */
    private static void registerAll(StandInServer server) {
        SafeCheckEndpoints.register(server);
        HomeBedEndpoints.register(server);
        HomeMenuEndpoints.register(server);
        PolicyConsultEndpoints.register(server);
        InfoCollectEndpoints.register(server);
        DisabilityEndpoints.register(server);
        StartEndpoints.register(server);
        PatrolEndpoints.register(server);
        UploadEndpoints.register(server);
        ServiceVisitEndpoints.register(server);
        BackTrackingEndpoints.register(server);
        FilingEndpoints.register(server);
        TanFangEndpoints.register(server);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("helper96156.port", DEFAULT_PORT);
        StandInServer server = start(port);
        System.out.println("StandInServer listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>"; the app's addresses are this plus "/healthy" or "/pensionBed/merchantApp". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint that needs a valid token (every HttpTools post carries token=<key>). */
    public void handle(String path, Handler handler) {
        paths.put(path, handler);
        needsToken.put(path, Boolean.TRUE);
    }

    /** Adds an endpoint that takes no token (SAFE_CHECK_URL; LoadData's JSON posts to XC_SERVER_IP + field). */
    public void handleOpen(String path, Handler handler) {
        paths.put(path, handler);
        needsToken.put(path, Boolean.FALSE);
    }

    /** Adds an old-server operation, reached by ?_method=name on any path; no token. */
    public void handleMethod(String name, Handler handler) {
        methods.put(name, handler);
    }

    /** Adds the files under a path prefix (the app loads them by plain GET or POST, with no token). */
    public void handleFiles(String prefix, FileHandler handler) {
        files.put(prefix, handler);
    }

    /** Adds a page at its exact path (a web app's entry, e.g. "/", whose route follows the '#'); no token. */
    public void handlePage(String path, FileHandler handler) {
        pages.put(path, handler);
    }

    /** This server's state, seeded from seed.json; handlers read and change it. */
    public JsonObject seed() {
        return seed;
    }

    /** Makes a fresh random key that later requests may send as token. */
    public String issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    public boolean isValidToken(String token) {
        return token != null && tokens.contains(token);
    }

    // ---- envelopes ----

    /** A = {iResult, strResult, strError}; iResult 0 ok, -1 failed, 101 log in again. */
    public static JsonObject a(int iResult, Object strResult, String strError) {
        JsonObject o = new JsonObject();
        o.addProperty("iResult", iResult);
        o.add("strResult", GSON.toJsonTree(strResult == null ? "" : strResult));
        o.addProperty("strError", strError == null ? "" : strError);
        return o;
    }

    public static JsonObject aOk(Object strResult) {
        return a(0, strResult, "");
    }

    public static JsonObject aFail(String strError) {
        return a(-1, "", strError);
    }

    public static JsonObject aRelogin() {
        return a(101, "", "请重新登录");
    }

    /** B = {result, data, msg, isLast}; result "1" is success; isLast is read as the page count. */
    public static JsonObject b(String result, Object data, String msg, int isLast) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.add("data", GSON.toJsonTree(data == null ? "" : data));
        o.addProperty("msg", msg == null ? "" : msg);
        o.addProperty("isLast", isLast);
        return o;
    }

    public static JsonObject bOk(Object data) {
        return b("1", data, "", 1);
    }

    public static JsonObject bOk(Object data, String msg, int isLast) {
        return b("1", data, msg, isLast);
    }

    public static JsonObject bFail(String msg) {
        return b("0", "", msg, 0);
    }

    // ---- request handling ----

    /** A request: its form parameters (query string, then the url-encoded body, which wins) and raw body. */
    public static final class Request {
        private final String method;
        private final String path;
        private final String body;
        private final Map<String, String> params;
        private final HttpExchange exchange;

        Request(HttpExchange ex, String body, Map<String, String> params) {
            this.exchange = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.body = body;
            this.params = Collections.unmodifiableMap(params);
        }

        public String method() {
            return method;
        }

        public String path() {
            return path;
        }

        /** The body as UTF-8 text (e.g. the JSON of LoadData's XC posts). */
        public String body() {
            return body;
        }

        public Map<String, String> params() {
            return params;
        }

        /** The parameter's value, or "" when absent. */
        public String param(String name) {
            return param(name, "");
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> params = new LinkedHashMap<>(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                params.putAll(parseForm(body));
            }
            Request req = new Request(ex, body, params);

            FileHandler fileHandler = pages.get(req.path());
            for (Map.Entry<String, FileHandler> f : files.entrySet()) {
                if (fileHandler == null && req.path().startsWith(f.getKey())) {
                    fileHandler = f.getValue();
                }
            }
            if (fileHandler != null) {
                Download file = fileHandler.handle(req);
                if (file == null) {
                    send(ex, 404, "Not Found: " + ex.getRequestURI(), "text/plain; charset=utf-8");
                } else {
                    send(ex, 200, file.bytes, file.type);
                }
                return;
            }
            Handler handler;
            boolean tokenNeeded;
            if (query.containsKey("_method")) {
                handler = methods.get(query.get("_method"));
                tokenNeeded = false;
            } else {
                handler = paths.get(req.path());
                tokenNeeded = Boolean.TRUE.equals(needsToken.get(req.path()));
            }
            if (handler == null) {
                send(ex, 404, "Not Found: " + ex.getRequestURI(), "text/plain; charset=utf-8");
                return;
            }
            JsonElement reply = tokenNeeded && !isValidToken(req.param("token", null))
                    ? bFail("密钥无效 (invalid token), 请重新获取密钥")
                    : handler.handle(req);
            send(ex, 200, GSON.toJson(reply), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "Error: " + e, "text/plain; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
        send(ex, status, text.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No keep-alive: a client's pooled connection would outlive a stopped server and fail its
        // next post to a server started again on the same port.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parses a=1&b=2 (UTF-8, url-decoded; a value that does not decode is kept as sent). */
    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonObject loadSeed() throws IOException {
        String prop = System.getProperty("helper96156.seed");
        if (prop != null) {
            return readSeed(Files.newBufferedReader(Paths.get(prop), StandardCharsets.UTF_8));
        }
        InputStream res = StandInServer.class.getResourceAsStream("/stubs/server/seed.json");
        if (res != null) {
            return readSeed(new InputStreamReader(res, StandardCharsets.UTF_8));
        }
        Path file = Paths.get("stubs", "server", "stubs", "server", "seed.json");
        if (Files.exists(file)) {
            return readSeed(Files.newBufferedReader(file, StandardCharsets.UTF_8));
        }
        throw new IOException("seed.json not found: set -Dhelper96156.seed=<file>, put /stubs/server/seed.json"
                + " on the classpath, or run from the project root");
    }

    private static JsonObject readSeed(Reader reader) throws IOException {
        try (Reader r = reader) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
