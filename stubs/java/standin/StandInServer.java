/*
 * Stand-in server (not part of the app): a small replacement for the app's REST API, run on this
 * machine. It keeps its data in memory, seeded from stubs/seed.json, checks credentials and tokens,
 * and answers under /api/ as the app's request layer expects. Start: StandInServer [port] [seed file], or -Dstandin.port=N.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    private static final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();

    interface Route {
        void handle(Call call) throws IOException;
    }

    /** One exchange: its body, the signed-in account (null when none), and the answer. */
    static class Call {
        final HttpExchange exchange;
        final JsonObject user;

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

        void send(int status, Object body) throws IOException {
            byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public StandInServer(int port, String seedFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            JsonObject seed = gson.fromJson(in, JsonObject.class);
            seed.getAsJsonArray("accounts").forEach(a -> accounts.put(
                    a.getAsJsonObject().get("username").getAsString(), a.getAsJsonObject()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::dispatch);
        route("POST oauth/signIn", false, this::signIn);
        route("GET account", true, call -> call.send(200, publicAccount(call.user)));
    }

    private void route(String key, boolean signedIn, Route route) {
        routes.put(key, call -> {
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
            String path = uri.getPath().substring("/api/".length());
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            Call call = new Call(exchange, userOf(exchange));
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
        answer.addProperty("expires_in", 43199);
        answer.addProperty("id", account.get("id").getAsString());
        call.send(200, answer);
    }

    private static JsonObject publicAccount(JsonObject account) {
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
