// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// A small working HTTP server on 127.0.0.1 (JDK HttpServer + Gson) with in-memory state.
//
// Paths:
//   /v1.0/{route}, /v2.0/{route}   the API (ApiService, InfoStreamApi); one table, the version prefix is stripped
//   /ads/{anything}/globalad       the ads config, also served as /v1.0/ or /v2.0/globalad
//   /sts, /mb-pic/{key}            STS credentials and object storage
//   /pingback/{name}, /adpb/{name} pingbacks (app, ads)
//   /xyx_sdk/..., /v1/thirdgame/getToken, /games/{id}/index.html   the game centre (GameRoutes)
//   /_stub/...                     test helpers (StubRoutes)
// API replies are HTTP 200 with the envelope (Envelope). A token sent with any API call except
// login, code and logout must be live, or the reply is status 70105 (the app then logs out).
//
// Start in-process with LocalServer.start(port) (0 = any free port; returns the bound port) and
// stop(), or run: java -cp ... localserver.LocalServer [port]   (default 18080)
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {
    /** One API route: computes its reply from the request and the state. */
    interface Route {
        Reply handle(Req req) throws IOException;
    }

    private static final State STATE = new State();
    private static final Map<String, Route> API = new HashMap<String, Route>();
    /** API routes that take no token check (the login flow itself). */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
            "account/sendVerification", "account/auth", "account/logout"));
    private static HttpServer server;
    private static ExecutorService pool;

    static {
        AccountRoutes.register(API);
        AppRoutes.register(API);
        FeedRoutes.register(API);
        CommentRoutes.register(API);
        RelationRoutes.register(API);
        ProfileRoutes.register(API);
        SearchRoutes.register(API);
        TopicRoutes.register(API);
        PostRoutes.register(API);
        StreamRoutes.register(API);
        CollectRoutes.register(API);
        MediaRoutes.register(API);
        PendantRoutes.register(API);
    }

    private LocalServer() {
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return port();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.createContext("/", LocalServer::exchange);
        s.start();
        server = s;
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    /** The bound port, or -1 when not running. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The server's state, for tests to seed (addUser, addPost, addMessage, config, upgrade) and inspect. */
    public static State state() {
        return STATE;
    }

    /** The pingbacks received so far (app and ads), oldest first. */
    public static List<State.Pingback> pingbacks() {
        return STATE.pingbacks();
    }

    /** The last sms code generated for phone, or null. */
    public static String smsCode(String phone) {
        return STATE.lastSmsCode(phone);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("localserver: listening on http://127.0.0.1:" + port + "/");
        CountDownLatch forever = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(LocalServer::stop));
        forever.await();
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = new Req(ex, port());
            reply = route(req);
        } catch (Envelope.Fail f) {
            reply = Envelope.error(req, f.status, f.getMessage());
        } catch (Exception e) {
            System.err.println("localserver: " + ex.getRequestURI() + " failed: " + e);
            e.printStackTrace();
            reply = Reply.text(500, "server error: " + e);
        }
        send(ex, reply);
    }

    private static Reply route(Req req) throws IOException {
        String p = req.path;
        if (p.startsWith("/_stub/")) {
            return StubRoutes.handle(req, p.substring("/_stub/".length()));
        }
        if (p.equals("/sts")) {
            return ServiceRoutes.sts(req);
        }
        if (p.startsWith("/" + ServiceRoutes.BUCKET + "/")) {
            return ServiceRoutes.object(req, p.substring(ServiceRoutes.BUCKET.length() + 2));
        }
        if (p.startsWith("/pingback/")) {
            return ServiceRoutes.pingback(req, "pingback", p.substring("/pingback/".length()));
        }
        if (p.startsWith("/adpb/")) {
            return ServiceRoutes.pingback(req, "adpb", p.substring("/adpb/".length()));
        }
        Reply game = GameRoutes.handle(req);
        if (game != null) {
            return game;
        }
        String key = apiKey(p);
        Route route = key == null ? null : API.get(key);
        if (route == null) {
            System.err.println("localserver: no route for " + req.method + " " + p);
            return Reply.text(404, "no route: " + p);
        }
        if (!OPEN.contains(key)) {
            AccountRoutes.viewer(req);
        }
        return route.handle(req);
    }

    /** /v1.0/flow/discover -> flow/discover; /ads/v2.0/globalad -> globalad; else null. */
    static String apiKey(String path) {
        if (path.startsWith("/ads/") && path.endsWith("/globalad")) {
            return "globalad";
        }
        if (path.startsWith("/v1.0/") || path.startsWith("/v2.0/")) {
            String key = path.substring("/v1.0/".length());
            return key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
        }
        return null;
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean noBody = reply.body.length == 0 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        if (noBody && reply.body.length > 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
        }
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }
}
