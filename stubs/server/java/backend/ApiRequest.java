// Stand-in for the app's backend (which cannot be had here): one request as the handlers see it — headers, query,
// JSON body and the session its "Authorization: Bearer <hash>" header names.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class ApiRequest {

    /** Thrown by handlers for a request the server cannot read; answered with HTTP 400 and Result 0. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    final String method;
    /** Path below the host prefix, e.g. "/Medico/Logar". */
    final String path;
    final Store.Session session;
    private final HttpExchange exchange;
    private final Map<String, String> query;
    private final String fallbackBaseUrl;
    private String body;

    ApiRequest(HttpExchange exchange, String path, Store.Session session, String fallbackBaseUrl) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = path;
        this.session = session;
        this.fallbackBaseUrl = fallbackBaseUrl;
        this.query = parseQuery(exchange.getRequestURI().getRawQuery());
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    long headerLong(String name, long fallback) {
        String v = header(name);
        try {
            return v == null ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** First value of a query parameter, URL-decoded; null when absent. */
    String query(String name) {
        return query.get(name);
    }

    Integer queryInt(String name) {
        String v = query(name);
        try {
            return v == null ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String body() throws IOException {
        if (body == null) {
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return body;
    }

    /** A member of a JSON object as a string; null when it is absent or JSON null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The body as a JSON object; BadRequest when it is missing or not an object. */
    JsonObject jsonBody() throws IOException {
        String b = body();
        try {
            JsonElement e = JsonParser.parseString(b);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException e) {
            // answered below
        }
        throw new BadRequest("Requisição inválida: o corpo deve ser um objeto JSON.");
    }

    /** http://host:port of this server as the client addressed it (for URLs the client will fetch). */
    String baseUrl() {
        String host = header("Host");
        return host == null || host.isBlank() ? fallbackBaseUrl : "http://" + host.trim();
    }

    String fileUrl(String name) {
        return baseUrl() + StubServer.FILES_PREFIX + name;
    }

    /** The hash from "Authorization: Bearer <hash>", or null when the header is missing or carries none. */
    static String bearer(HttpExchange exchange) {
        String h = exchange.getRequestHeaders().getFirst("Authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer", 0, 6)) h = h.substring(6).trim();
        // The app sends "Bearer " with an empty hash before login, and "Bearer null" when its hash is unset.
        if (h.isEmpty() || h.equals("null")) return null;
        return h;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            m.putIfAbsent(k, v);
        }
        return m;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
