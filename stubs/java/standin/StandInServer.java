/*
 * Stand-in server (not part of the app): a small replacement for the app's REST API, run on this
 * machine. It keeps its data in memory, seeded from stubs/seed.json, checks credentials and tokens,
 * and answers under /api/ as the app's request layer expects. Start: StandInServer [port] [seed file], or -Dstandin.port=N.
 * Each part of the app has its routes in a class of its own (registered in the constructor) and, where it
 * needs seeded data, a seed file beside seed.json (seed-<part>.json, read with seed(part)).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    static final Gson gson = new Gson();
    private final HttpServer server;
    private final Path seedFile;
    final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> templates = new LinkedHashMap<>();

    interface Route {
        void handle(Call call) throws IOException;
    }

    /** One exchange: its body, the signed-in account (null when none), and the answer. */
    static class Call {
        final HttpExchange exchange;
        final JsonObject user;
        /** the values of a route's {name} segments */
        final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange, JsonObject user) {
            this.exchange = exchange;
            this.user = user;
        }

        JsonObject json() throws IOException {
            try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonObject body = gson.fromJson(in, JsonObject.class);
                return body == null ? new JsonObject() : body;
            }
        }

        /** The query parameters. */
        Map<String, String> query() {
            return decode(exchange.getRequestURI().getRawQuery());
        }

        /** The fields of an application/x-www-form-urlencoded body. */
        Map<String, String> form() throws IOException {
            return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        /** The parts of a multipart/form-data body by name: text parts as String, file parts as byte[]. */
        Map<String, Object> multipart() throws IOException {
            Map<String, Object> parts = new LinkedHashMap<>();
            for (Map.Entry<String, Object> part : parts()) {
                parts.put(part.getKey(), part.getValue());
            }
            return parts;
        }

        /** The parts of a multipart/form-data body in order, repeated names included (text String, file byte[]). */
        List<Map.Entry<String, Object>> parts() throws IOException {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            List<Map.Entry<String, Object>> parts = new ArrayList<>();
            if (type == null || !type.contains("boundary=")) {
                return parts;
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                boolean file = part.substring(0, split).contains("filename=");
                parts.add(new java.util.AbstractMap.SimpleEntry<>(key, file ? value : new String(value, StandardCharsets.UTF_8)));
            }
            return parts;
        }

        void send(int status, byte[] bytes, String contentType) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        void send(int status, Object body) throws IOException {
            byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
            send(status, bytes, "application/json;charset=UTF-8");
        }
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    public StandInServer(int port, String seedFile) throws IOException {
        this.seedFile = Paths.get(seedFile);
        seed(null).getAsJsonArray("accounts").forEach(a -> accounts.put(
                a.getAsJsonObject().get("username").getAsString(), a.getAsJsonObject()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::dispatch);
        route("POST oauth/signIn", false, this::signIn);
        route("GET account", true, call -> call.send(200, publicAccount(call.user)));
        // the parts' routes
        new MenuRoutes(this);
        new PersonRoutes(this);
        new LockSmithRoutes(this);
        new HelpRoutes(this);
        new AutoRepairRoutes(this);
        new OtherRoutes(this);
        new StartRoutes(this);
        new LoginRoutes(this);
    }

    /** seed.json (part null) or the part's seed-<part>.json beside it. */
    JsonObject seed(String part) throws IOException {
        Path file = part == null ? seedFile : seedFile.resolveSibling("seed-" + part + ".json");
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson.fromJson(in, JsonObject.class);
        }
    }

    /** Serves another path prefix than /api/ (files, the SignalR hub, another protocol). */
    void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Adds a route under /api/: key is "METHOD path", where a path segment {name} matches any one segment. */
    void route(String key, boolean signedIn, Route route) {
        (key.contains("{") ? templates : routes).put(key, call -> {
            if (signedIn && call.user == null) {
                call.send(401, "{\"error\":\"invalid_token\",\"error_description\":\"Access token expired\"}");
            } else {
                route.handle(call);
            }
        });
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath().substring("/api/".length());
            String key = exchange.getRequestMethod() + " " + path;
            Route route = routes.get(key);
            Call call = new Call(exchange, userOf(exchange));
            for (Iterator<Map.Entry<String, Route>> it = templates.entrySet().iterator(); route == null && it.hasNext(); ) {
                Map.Entry<String, Route> template = it.next();
                if (matches(template.getKey(), key, call.params)) {
                    route = template.getValue();
                }
            }
            if (route == null) {
                call.send(404, "{\"error\":\"not_found\",\"message\":\"" + path + "\"}");
            } else {
                route.handle(call);
            }
        } catch (RuntimeException e) {
            new Call(exchange, null).send(500, "{\"error\":\"server_error\",\"message\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private static boolean matches(String template, String key, Map<String, String> params) {
        String[] want = template.split("/", -1);
        String[] have = key.split("/", -1);
        if (want.length != have.length) {
            return false;
        }
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].startsWith("{") && want[i].endsWith("}")) {
                found.put(want[i].substring(1, want[i].length() - 1), URLDecoder.decode(have[i], StandardCharsets.UTF_8));
            } else if (!want[i].equals(have[i])) {
                return false;
            }
        }
        params.putAll(found);
        return true;
    }

    private JsonObject userOf(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(auth.substring("Bearer ".length()));
    }

    private void signIn(Call call) throws IOException {
        JsonObject body = call.json();
        JsonObject account = body.has("username") ? accounts.get(body.get("username").getAsString()) : null;
        if (account == null || !body.has("password")
                || !account.get("password").getAsString().equals(body.get("password").getAsString())) {
            call.send(400, "{\"error\":\"invalid_grant\",\"message\":\"用户名或密码错误\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        // In OAuth 2.0, expires_in is the token's lifetime in seconds, but this server never times
        // tokens out: each stays valid until expireTokens clears them all or the server stops.
        answer.addProperty("expires_in", 43199);
        answer.addProperty("id", account.get("id").getAsString());
        call.send(200, answer);
    }

    static JsonObject publicAccount(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** Makes every token handed out so far invalid, as when they expire. */
    public void expireTokens() {
        tokens.clear();
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8080);
        StandInServer server = new StandInServer(port, args.length > 1 ? args[1] : "stubs/seed.json").start();
        System.out.println("stand-in server at " + server.url() + " (app setting: -Dxuanyun.server=" + server.url() + ")");
    }
}
