package gets.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Stand-in for the app's backend server, which can't be had. It answers the paths that
 * App.UploadDocumentTest sends to appAuthUrl (http://127.0.0.1:8089/) with JSON objects worked
 * out from the request and the in-memory Store, and serves GET /Content/&lt;file&gt; (the data
 * folder's pages and the files endpoints store).
 * <p>
 * Adding endpoints: write a class like AccountsApi with a static register(BackendServer) that
 * calls {@link #route(String, Handler)} for each path, and add one line for it in
 * {@link #registerAll()}.
 * <p>
 * Standalone: java -cp &lt;test-classes&gt;:&lt;gson jar&gt; gets.backend.BackendServer
 * (port from -Dgets.backend.port, default 8089). Tests call {@link #ensureRunning()}.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 8089;

    /** Reads a request and the logged-in user (null when the token is missing or unknown). */
    public interface Handler {
        JsonObject handle(JsonObject request, Store.User user) throws ApiError;
    }

    /** A refused request: the HTTP status and the JSON body the app parses for "message". */
    public static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        public final int status;
        public final JsonObject body;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("message", message);
        }

        /** 400 with {"success": false, "message": message}. */
        public static ApiError refuse(String message) {
            return new ApiError(400, message);
        }

        /** 401 with {"success": false, "message": message, "isLogout": true}. */
        public static ApiError unauthorized(String message) {
            ApiError error = new ApiError(401, message);
            error.body.addProperty("isLogout", true);
            return error;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static BackendServer running;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final int port;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        this.port = http.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        registerAll();
    }

    /** One line per endpoint file. */
    private void registerAll() {
        AccountsApi.register(this);
        ProfileApi.register(this);
        ExamApi.register(this);
        TestApi.register(this);
        HistoryApi.register(this);
        SampleApi.register(this);
        PaymentApi.register(this);
        FeedbackApi.register(this);
        CentreApi.register(this);
        UploadApi.register(this);
        WritingApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(configuredPort());
        server.start();
        log("backend stand-in listening on " + server.baseUrl());
    }

    /**
     * Starts the server in this process once (port from gets.backend.port) and returns it. A copy
     * of this class in another class loader (Robolectric makes one per sandbox) that holds the
     * port is stopped first, so the server answering is always the one whose Store the caller sees.
     */
    public static synchronized BackendServer ensureRunning() {
        if (running == null) {
            int port = configuredPort();
            try {
                stopOtherCopy(port);
                BackendServer server = bindWhenFree(port);
                server.start();
                ManagementFactory.getPlatformMBeanServer().registerMBean(
                        new StandardMBean((Runnable) server::stop, Runnable.class), controlName(port));
                running = server;
            } catch (IOException e) {
                throw new UncheckedIOException("backend stand-in could not bind port " + port, e);
            } catch (JMException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Another test run on this machine may hold the port: wait until it ends. */
    private static BackendServer bindWhenFree(int port) throws IOException {
        long end = System.currentTimeMillis() + 20 * 60 * 1000;
        while (true) {
            try {
                return new BackendServer(port);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private static ObjectName controlName(int port) throws MalformedObjectNameException {
        return new ObjectName("gets.backend:type=BackendServer,port=" + port);
    }

    private static void stopOtherCopy(int port) throws JMException {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        if (beans.isRegistered(controlName(port))) {
            beans.invoke(controlName(port), "run", null, null);
        }
    }

    private static int configuredPort() {
        return Integer.getInteger("gets.backend.port", DEFAULT_PORT);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
                try {
                    ManagementFactory.getPlatformMBeanServer().unregisterMBean(controlName(port));
                } catch (JMException ignored) {
                    // Not registered: started without ensureRunning().
                }
            }
        }
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:port/", what appAuthUrl holds. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The URL of a file served under /Content/ by the running server (default port otherwise). */
    public static String contentUrl(String fileName) {
        BackendServer server = running;
        int p = server != null ? server.port : configuredPort();
        return "http://127.0.0.1:" + p + "/Content/" + fileName;
    }

    /** Adds a path; matching ignores case, leading slashes and surrounding spaces. */
    public void route(String path, Handler handler) {
        routes.put(normalise(path), handler);
    }

    /** The user, or a 401 refusal with isLogout when the Bearer token is missing or unknown. */
    public static Store.User requireUser(Store.User user) throws ApiError {
        if (user == null) {
            throw ApiError.unauthorized("Your session has expired. Please log in again.");
        }
        return user;
    }

    /** The request's string value for key (case-sensitive), trimmed; "" when absent or null. */
    public static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString().trim() : value.toString();
    }

    /** A reply that sends a stored file (as GET /Content/name would) instead of JSON. */
    public static JsonObject fileReply(String name) {
        JsonObject reply = new JsonObject();
        reply.addProperty(FILE_REPLY, name);
        return reply;
    }

    private static final String FILE_REPLY = "\u0000file";

    /** {"success": true, "message": message}, to which handlers add their fields. */
    public static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", message);
        return reply;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Strips slashes, spaces and "%20" around the path and lower-cases it. */
    static String normalise(String path) {
        String p = path == null ? "" : path;
        String before;
        do {
            before = p;
            p = p.trim();
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            if (p.toLowerCase(Locale.ROOT).startsWith("%20")) {
                p = p.substring(3);
            }
            if (p.toLowerCase(Locale.ROOT).endsWith("%20")) {
                p = p.substring(0, p.length() - 3);
            }
        } while (!p.equals(before));
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Taken from the request line as sent: URI.getRawPath() reads "//Activity/X" as a host.
        String target = exchange.getRequestURI().toString();
        if (target.regionMatches(true, 0, "http://", 0, 7) || target.regionMatches(true, 0, "https://", 0, 8)) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int hash = target.indexOf('#');
        target = hash < 0 ? target : target.substring(0, hash);
        int question = target.indexOf('?');
        String rawPath = question < 0 ? target : target.substring(0, question);
        String rawQuery = question < 0 ? null : target.substring(question + 1);
        String path = normalise(rawPath);
        try {
            if (path.startsWith("content/")) {
                serveContent(exchange, path, rawPath);
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                throw new ApiError(404, "Unknown path: " + path);
            }
            JsonObject request = readBody(exchange);
            addQuery(request, rawQuery);
            JsonObject reply = handler.handle(request, Store.userForToken(bearer(exchange)));
            if (reply.has(FILE_REPLY)) {
                serveContent(exchange, path, "Content/" + reply.get(FILE_REPLY).getAsString());
                return;
            }
            send(exchange, 200, reply);
            log(method + " " + path + " -> 200");
        } catch (ApiError e) {
            send(exchange, e.status, e.body);
            log(method + " " + path + " -> " + e.status + " " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new ApiError(500, "Server error").body);
            log(method + " " + path + " -> 500 " + e);
        } finally {
            exchange.close();
        }
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        header = header.trim();
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException, ApiError {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            if (!element.isJsonObject()) {
                throw ApiError.refuse("The request body must be a JSON object.");
            }
            return element.getAsJsonObject();
        } catch (JsonParseException e) {
            throw ApiError.refuse("The request body is not valid JSON.");
        }
    }

    /** Query parameters join the request fields, without overriding body fields. */
    private static void addQuery(JsonObject request, String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty() && !request.has(key)) {
                request.addProperty(key, value);
            }
        }
    }

    /** GET /Content/name: a file stored by an endpoint, else one from the data folder. */
    private static void serveContent(HttpExchange exchange, String path, String rawPath) throws IOException, ApiError {
        String raw = rawPath.trim();
        while (raw.startsWith("/")) {
            raw = raw.substring(1);
        }
        String name = URLDecoder.decode(raw.substring("content/".length()), StandardCharsets.UTF_8).trim();
        if (name.isEmpty() || name.contains("..") || name.startsWith("/") || name.contains("\\")) {
            throw new ApiError(404, "No such file.");
        }
        byte[] bytes = Store.file(name);
        if (bytes == null) {
            bytes = Data.file(name);
        }
        if (bytes == null) {
            throw new ApiError(404, "No such file: " + name);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        log(exchange.getRequestMethod() + " " + path + " -> 200");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".m4a") || n.endsWith(".mp4")) return "audio/mp4";
        if (n.endsWith(".3gp")) return "audio/3gpp";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
