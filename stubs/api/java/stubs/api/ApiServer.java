package stubs.api;

/*
 * The API replacement: one small HTTP server that stands in for every server the app talks to,
 * i.e. the app API on api.medlib.example (base /medicine/, replies {success, msg, ...}), the data
 * API on data.medlib.example (replies {code, message, result}), the captcha image hosts
 * library.example and medlib.example, and the fir.im update check on api.fir.im.
 * The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort), so each request names
 * its host in an absolute URI; routes are keyed by host and path. All state is in memory and is
 * loaded fresh from the seed files (class path /apiseed/*.json) on each start.
 * Each area of the API is one Area subclass that registers its routes; add it in the constructor.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final String API_HOST = "api.medlib.example";
    public static final String API_BASE = "/medicine/";
    public static final String DATA_HOST = "data.medlib.example";

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** Answers one request: a JsonElement or a String (sent as JSON text), or a Reply. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Thrown by a handler to answer at once with the given JSON (e.g. the invalid-session reply). */
    public static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final JsonObject reply;

        public Refused(JsonObject reply) {
            super(reply.toString());
            this.reply = reply;
        }
    }

    /** The accounts (see accounts.json); areas find the current user in them. */
    public final JsonArray accounts;
    /** A copy of this object is the starting point of every new account. */
    public final JsonObject accountTemplate;
    /** Open sessions: sessionId to account id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final List<Area> areas = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private ApiServer() {
        JsonObject seed = seed("accounts");
        accounts = seed.getAsJsonArray("accounts");
        accountTemplate = seed.getAsJsonObject("template");
        add(new AccountApi(this));
        add(new ClassifyApi(this));
        add(new HomeApi(this));
        add(new ToolsApi(this));
        add(new MedicineApi(this));
        add(new ScoreApi(this));
        add(new DetailApi(this));
        add(new GuideApi(this));
        add(new CommunityApi(this));
    }

    private void add(Area area) {
        areas.add(area);
        area.register();
    }

    /** Registers a handler for host + path; a path ending in "*" matches every path with that prefix. */
    public void route(String host, String path, Handler handler) {
        if (path.endsWith("*")) {
            prefixRoutes.put(host + path.substring(0, path.length() - 1), handler);
        } else {
            routes.put(host + path, handler);
        }
    }

    /** Registers a handler on the app API, by the path after /medicine/ (e.g. "phuser/login"). */
    public void api(String path, Handler handler) {
        route(API_HOST, API_BASE + path, handler);
    }

    /** The registered area of that class, e.g. area(AccountApi.class).smsCodes. */
    public <T extends Area> T area(Class<T> type) {
        for (Area a : areas) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    /** The account whose phone, email or userName is login, or null. */
    public JsonObject account(String login) {
        if (login == null || login.trim().isEmpty()) {
            return null;
        }
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (login.equals(Area.str(a, "phone")) || login.equalsIgnoreCase(Area.str(a, "email"))
                    || login.equals(Area.str(a, "userName"))) {
                return a;
            }
        }
        return null;
    }

    public JsonObject accountById(String id) {
        return Area.findById(accounts, id);
    }

    /** The account of an open session, or null for an unknown or ended one. */
    public JsonObject sessionUser(String sessionId) {
        String id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : accountById(id);
    }

    public String newSession(JsonObject account) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, Area.str(account, "id"));
        return sessionId;
    }

    /** Reads /apiseed/<name>.json from the class path. */
    public static JsonObject seed(String name) {
        InputStream in = ApiServer.class.getResourceAsStream("/apiseed/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("seed /apiseed/" + name + ".json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts a fresh server on the loopback address; port 0 takes any free port. */
    public static ApiServer start(int port) {
        ApiServer server = new ApiServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String where = exchange.getRequestURI().toString();
        try {
            Request r = Request.read(exchange);
            where = r.host + r.path;
            Handler handler = find(r.host, r.path);
            reply = handler == null ? Reply.text(404, "No such API: " + where) : call(handler, r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "Server error: " + e);
        }
        System.out.println(exchange.getRequestMethod() + " " + where + " " + reply.status);
        reply.send(exchange);
    }

    private Handler find(String host, String path) {
        Handler handler = routes.get(host + path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if ((host + path).startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return handler;
    }

    // One request at a time, so handlers need no locking of the shared state.
    private synchronized Reply call(Handler handler, Request r) throws Exception {
        Object result;
        try {
            result = handler.handle(r);
        } catch (Refused e) {
            result = e.reply;
        }
        return Reply.of(result);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ApiServer server = start(port);
        String address = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port();
        System.out.println("API replacement listening on " + address
                + " (use it as the HTTP proxy, e.g. curl -x http://" + address + " http://"
                + API_HOST + API_BASE + "phuser/login)");
    }
}
