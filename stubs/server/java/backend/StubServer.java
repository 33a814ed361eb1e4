// Stand-in for the app's backend, which cannot be had here: a small working server the app's Retrofit clients can be
// pointed at. It answers from stubs/server/data.json and keeps what requests change (sessions, devices) in memory.
// JDK HttpServer and Gson only; binds to 127.0.0.1.
//
// One server plays the app's three hosts, told apart by path prefix:
//   main host    -> /apps/Proxy/api   (e.g. /apps/Proxy/api/Medico/Logar)
//   push host    -> /apps/api         (e.g. /apps/api/Push/PostRegistrarDevice)
//   parecer host -> /parecer
// and serves the files the data names (images, logos) under /files/<name> from stubs/server/files.
//
// To add an endpoint: write a handler (ApiRequest -> JSON envelope) in one of the *Api classes and add one line to
// routes() below.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** The app's hosts and the path prefix each is served under. */
    public enum Host {
        MAIN("/apps/Proxy/api"),
        PUSH("/apps/api"),
        PARECER("/parecer"),
        /** The geocoding web service (BuildConfig.GEOCODE_URL), at the path the app builds. */
        GEOCODE("/maps/api/geocode");

        public final String prefix;

        Host(String prefix) {
            this.prefix = prefix;
        }
    }

    /** Who may call a route. */
    enum Access {
        /** No session needed; the Authorization header is ignored. */
        PUBLIC,
        /** Works without a hash; a hash that is sent must be a live one (else Result 99). */
        OPTIONAL,
        /** A live hash is needed (else Result 99). */
        SESSION
    }

    @FunctionalInterface
    interface Handler {
        JsonObject handle(ApiRequest request) throws Exception;
    }

    private record Route(Host host, String method, String path, Access access, Handler handler) {
    }

    public static final String FILES_PREFIX = "/files/";
    public static final int DEFAULT_PORT = 8089;

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Key: METHOD + " " + host + " " + lower-case path. Paths match case-insensitively, as on the real (IIS) host. */
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private void routes() {
        MedicoApi medico = new MedicoApi(store);
        PushApi push = new PushApi(store);

        route(Host.MAIN, "GET", "/Medico/Cooperativas", Access.PUBLIC, medico::cooperativas);
        route(Host.MAIN, "POST", "/Medico/Logar", Access.PUBLIC, medico::logar);
        // Called before login with an empty hash ("Bearer "), so it cannot demand a session.
        route(Host.MAIN, "GET", "/Medico/Tutorial", Access.OPTIONAL, medico::tutorial);
        route(Host.MAIN, "GET", "/Medico/Logout", Access.SESSION, medico::logout);
        // The dashboard (MainFragment) loads cards the login sent as placeholders, and refreshes notifications on a push.
        route(Host.MAIN, "GET", "/Medico/Dashboard/cards", Access.SESSION, medico::dashboardCards);
        route(Host.MAIN, "GET", "/Medico/Notificacoes", Access.SESSION, medico::notificacoes);
        // The app registers its device before login and again after logout, with an empty Authorization header.
        route(Host.PUSH, "POST", "/Push/PostRegistrarDevice", Access.OPTIONAL, push::registrarDevice);
        new ContaApi(store).routes(this);
        new ServicosApi(store).routes(this);
        new FinancasApi(store).routes(this);
        new ComunicacaoApi(store).routes(this);
        new CadastroApi(store).routes(this);
        new GuiaApi(store).routes(this);
    }

    void route(Host host, String method, String path, Access access, Handler handler) {
        Route r = new Route(host, method, path, access, handler);
        if (routes.put(key(method, host, path), r) != null) throw new IllegalStateException("Duplicate route " + method + " " + host.prefix + path);
    }

    private static String key(String method, Host host, String path) {
        return method.toUpperCase(Locale.ROOT) + " " + host + " " + path.toLowerCase(Locale.ROOT);
    }

    // ---- lifecycle ---------------------------------------------------------------------------------------------

    private StubServer(int port, File dataFile) throws IOException {
        this.store = new Store(dataFile);
        routes();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port, File dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Endpoint for the app's main Retrofit adapter (ends in "/", like the app's own). */
    public String mainEndpoint() {
        return baseUrl() + Host.MAIN.prefix + "/";
    }

    /** Endpoint for the app's push adapter. */
    public String pushEndpoint() {
        return baseUrl() + Host.PUSH.prefix + "/";
    }

    /** Endpoint for the app's parecer adapter (no trailing "/", like the app's own). */
    public String parecerEndpoint() {
        return baseUrl() + Host.PARECER.prefix;
    }

    public String fileUrl(String name) {
        return baseUrl() + FILES_PREFIX + name;
    }

    /** Registered push devices: deviceToken -> pessoaId of the member (0 when registered without a session). */
    public Map<String, Long> registeredDevices() {
        return store.donosDevices();
    }

    public int activeSessions() {
        return store.sessoesAtivas();
    }

    /** The last e-mail the server sent to the address (a password reset link), or null. */
    public String lastEmail(String to) {
        return ContaApi.ultimoEmail(store, to);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Args: [port] [data file]; defaults 8089 and stubs/server/data.json. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer s = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer on " + s.baseUrl() + " (data " + data.getAbsolutePath() + ")");
        System.out.println("  main " + s.mainEndpoint() + "  push " + s.pushEndpoint() + "  parecer " + s.parecerEndpoint());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ---- dispatch ----------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = normalize(ex.getRequestURI().getPath());
        String outcome;
        try {
            if (path.startsWith(FILES_PREFIX)) {
                outcome = serveFile(ex, method, path.substring(FILES_PREFIX.length()));
            } else {
                outcome = serveApi(ex, method, path);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            outcome = "500 " + t;
            try {
                send(ex, 500, Envelope.erro("Erro interno do servidor."));
            } catch (IOException ignored) {
                // client gone
            }
        } finally {
            ex.close();
        }
        System.out.println(method + " " + path + " -> " + outcome);
    }

    private String serveApi(HttpExchange ex, String method, String path) throws Exception {
        Host host = null;
        String sub = null;
        for (Host h : Host.values()) {
            String p = h.prefix.toLowerCase(Locale.ROOT);
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.equals(p) || lower.startsWith(p + "/")) {
                host = h;
                sub = path.substring(p.length());
                break;
            }
        }
        Route route = host == null ? null : routes.get(key(method, host, sub));
        if (route == null) {
            boolean otherMethod = false;
            if (host != null)
                for (Route r : routes.values())
                    if (r.host == host && r.path.equalsIgnoreCase(sub)) otherMethod = true;
            int status = otherMethod ? 405 : 404;
            send(ex, status, Envelope.erro(otherMethod ? "Método não permitido." : "Recurso não encontrado."));
            return status + " no route";
        }

        String hash = ApiRequest.bearer(ex);
        Store.Session session = store.sessao(hash);
        JsonObject answer;
        int status = 200;
        if ((route.access == Access.SESSION && session == null) || (route.access == Access.OPTIONAL && hash != null && session == null)) {
            answer = Envelope.sessaoInvalida();
        } else {
            ApiRequest req = new ApiRequest(ex, sub, route.access == Access.PUBLIC ? null : session, baseUrl());
            try {
                answer = route.handler.handle(req);
            } catch (ApiRequest.BadRequest e) {
                status = 400;
                answer = Envelope.erro(e.getMessage());
            }
        }
        send(ex, status, answer);
        JsonElement result = answer.get("Result");
        return status + " Result=" + (result == null ? "-" : result.getAsString());
    }

    private String serveFile(HttpExchange ex, String method, String name) throws IOException {
        File f = store.file(name);
        if (f == null || !(method.equals("GET") || method.equals("HEAD"))) {
            int status = f == null ? 404 : 405;
            send(ex, status, Envelope.erro(f == null ? "Arquivo não encontrado." : "Método não permitido."));
            return status + "";
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        return "200 " + bytes.length + " bytes";
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Collapses "//" (an endpoint ending in "/" plus a path starting with "/") and drops a trailing "/". */
    private static String normalize(String path) {
        if (path == null || path.isEmpty()) return "/";
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".svg")) return "image/svg+xml";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
