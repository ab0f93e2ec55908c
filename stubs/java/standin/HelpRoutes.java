/*
 * Stand-in server (not part of the app): the help requests (demand/*), kept per user, whose actions change their
 * state; the classic SignalR hub (/signalr, long polling only) over which an expert's offer reaches the user; and
 * the stand-in's own call POST standin/demand/{id}/offer {amount, minute, explain}, with which a tester (or a test)
 * plays the expert: it records the offer and pushes it to the user's open hub connections.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class HelpRoutes {
    static final int WAITING = 0, OFFERED = 1, ACCEPTED = 2;
    private static final String[] STATUS_NAMES = {"等待专家", "专家已报价", "已接受"};
    /** how long a poll is held open when there is nothing to send (the client's heartbeat allows 20 s) */
    private static final long POLL_MILLIS = 5000;
    private static final ScheduledExecutorService polls = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "hub-polls");
        thread.setDaemon(true);
        return thread;
    });

    private final JsonObject seed;
    private final List<JsonObject> demands = new ArrayList<>();
    /** the open hub connections by connection token */
    private final Map<String, Hub> hubs = new ConcurrentHashMap<>();

    /** One hub connection: the user it belongs to, the messages not yet polled and the poll held open. */
    private static class Hub {
        final String uid;
        final String id = UUID.randomUUID().toString();
        final JsonArray queue = new JsonArray();
        int cursor;
        HttpExchange waiting;
        ScheduledFuture<?> timeout;

        Hub(String uid) {
            this.uid = uid;
        }
    }

    HelpRoutes(StandInServer server) throws IOException {
        seed = server.seed("help");
        server.route("GET demand/menu/vin", true, call -> call.send(200, seed.get("platforms")));
        server.route("GET demand/category/parent/{n}", true, call -> {
            JsonObject group = group(call.params.get("n"));
            if (group == null) {
                call.send(404, error("not_found", "没有这个分类"));
            } else {
                call.send(200, group.get("children"));
            }
        });
        server.route("POST demand", true, this::post);
        server.route("POST demand/action", true, this::action);
        server.route("GET demand/page", true, this::page);
        server.route("GET demand/{id}", true, call -> {
            JsonObject demand = demand(call.params.get("id"), call.user);
            call.send(demand == null ? 404 : 200, demand == null ? error("not_found", "没有这个需求") : demand);
        });
        server.route("POST standin/demand/{id}/offer", false, this::offer);
        server.context("/signalr/", this::hub);
    }

    private static JsonObject error(String error, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonObject group(String id) {
        for (JsonElement group : seed.getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get("id").getAsString().equals(id)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /** The name of a help type or group by id, null when there is none. */
    private String categoryName(String id) {
        for (JsonElement group : seed.getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get("id").getAsString().equals(id)) {
                return group.getAsJsonObject().get("name").getAsString();
            }
            for (JsonElement type : group.getAsJsonObject().getAsJsonArray("children")) {
                if (type.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return type.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    /** The request with this id; only its owner's when user is given. */
    private synchronized JsonObject demand(String id, JsonObject user) {
        for (JsonObject demand : demands) {
            if (demand.get("id").getAsString().equals(id)
                    && (user == null || demand.get("userId").getAsString().equals(user.get("id").getAsString()))) {
                return demand;
            }
        }
        return null;
    }

    private static void setStatus(JsonObject demand, int status) {
        demand.addProperty("status", status);
        demand.addProperty("statusName", STATUS_NAMES[status]);
    }

    /** POST demand (multipart): car model, VIN, remarks, category, optionally year, contact and pictures. */
    private void post(StandInServer.Call call) throws IOException {
        Map<String, Object> parts = call.multipart();
        String model = parts.get("carModelName") instanceof String ? (String) parts.get("carModelName") : "";
        String vin = parts.get("vin") instanceof String ? (String) parts.get("vin") : "";
        Object categoryId = parts.get("categoryId");
        if (model.isEmpty() && vin.isEmpty()) {
            call.send(400, error("bad_request", "车型号和车架不能为空"));
            return;
        }
        if (categoryId != null && categoryName(categoryId.toString()) == null) {
            call.send(400, error("bad_request", "没有这个求助类型"));
            return;
        }
        JsonObject demand = new JsonObject();
        synchronized (this) {
            demand.addProperty("id", demands.size() + 1);
            demands.add(demand);
        }
        demand.addProperty("userId", call.user.get("id").getAsString());
        for (String field : new String[]{"carModelName", "vin", "remarks", "year", "linkman", "categoryId"}) {
            if (parts.get(field) instanceof String) {
                demand.addProperty(field, (String) parts.get(field));
            }
        }
        demand.addProperty("title", model.isEmpty() ? vin : model);
        demand.addProperty("groupName", categoryId == null ? "" : categoryName(categoryId.toString()));
        demand.addProperty("picture", parts.get("images") instanceof byte[]);
        demand.addProperty("created", System.currentTimeMillis());
        demand.addProperty("amount", 0);
        setStatus(demand, WAITING);
        call.send(200, demand);
    }

    /** POST demand/action {id, action}: "agree" accepts a standing offer, "retry" asks the experts again. */
    private void action(StandInServer.Call call) throws IOException {
        JsonObject body = call.json();
        JsonObject demand = demand(body.has("id") ? body.get("id").getAsString() : "", call.user);
        String action = body.has("action") ? body.get("action").getAsString() : "";
        if (demand == null) {
            call.send(404, error("not_found", "没有这个需求"));
            return;
        }
        synchronized (demand) {
            int status = demand.get("status").getAsInt();
            long now = System.currentTimeMillis();
            if (action.equals("agree") && status == OFFERED && demand.get("statusExpireTime").getAsLong() > now) {
                setStatus(demand, ACCEPTED);
                demand.addProperty("acceptTime", now);
                demand.addProperty("acceptDescription", demand.get("explain").getAsString());
            } else if (action.equals("retry") && status != ACCEPTED) {
                setStatus(demand, WAITING);
                demand.addProperty("amount", 0);
                demand.addProperty("statusExpireTime", now + 5 * 60_000);
            } else {
                call.send(400, error("bad_request", status == ACCEPTED ? "需求已接受" : "没有可接受的报价"));
                return;
            }
        }
        call.send(200, demand);
    }

    /** GET demand/page?status=&page=&size=: the user's requests, newest first, page counted from 1. */
    private void page(StandInServer.Call call) throws IOException {
        Map<String, String> query = call.query();
        String status = query.getOrDefault("status", "");
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("size", "15")));
        List<JsonObject> mine = new ArrayList<>();
        synchronized (this) {
            for (int i = demands.size() - 1; i >= 0; i--) {
                JsonObject demand = demands.get(i);
                if (demand.get("userId").getAsString().equals(call.user.get("id").getAsString())
                        && (status.isEmpty() || demand.get("status").getAsString().equals(status))) {
                    mine.add(demand);
                }
            }
        }
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            content.add(mine.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.addProperty("size", size);
        answer.addProperty("number", page);
        answer.addProperty("totalElements", mine.size());
        call.send(200, answer);
    }

    /** The expert's offer for a request: recorded, then pushed to the owner's hub connections. */
    private void offer(StandInServer.Call call) throws IOException {
        JsonObject body = call.json();
        JsonObject demand = demand(call.params.get("id"), null);
        if (demand == null) {
            call.send(404, error("not_found", "没有这个需求"));
            return;
        }
        if (!body.has("amount") || !body.has("minute")) {
            call.send(400, error("bad_request", "报价需要 amount 和 minute"));
            return;
        }
        JsonObject content = new JsonObject();
        synchronized (demand) {
            if (demand.get("status").getAsInt() == ACCEPTED) {
                call.send(409, error("conflict", "需求已接受"));
                return;
            }
            setStatus(demand, OFFERED);
            demand.addProperty("amount", body.get("amount").getAsInt());
            demand.addProperty("minute", body.get("minute").getAsInt());
            demand.addProperty("explain", body.has("explain") ? body.get("explain").getAsString() : "");
            demand.addProperty("statusExpireTime", System.currentTimeMillis() + body.get("minute").getAsInt() * 60_000L);
            content.addProperty("demandId", demand.get("id").getAsString());
            content.addProperty("userId", demand.get("userId").getAsString());
            for (String field : new String[]{"amount", "minute", "explain"}) {
                content.add(field, demand.get(field));
            }
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", "demand");
        push.addProperty("target", demand.get("userId").getAsString());
        push.addProperty("action", "offer");
        push.addProperty("result", true);
        push.add("content", content);
        JsonObject answer = new JsonObject();
        answer.addProperty("pushed", push(demand.get("userId").getAsString(), push));
        answer.add("demand", demand);
        call.send(200, answer);
    }

    /** Sends a hub message ("push" hub, method "Message") to every connection of the user; returns how many. */
    int push(String uid, JsonObject argument) {
        JsonObject message = new JsonObject();
        message.addProperty("H", "push");
        message.addProperty("M", "Message");
        JsonArray arguments = new JsonArray();
        arguments.add(argument);
        message.add("A", arguments);
        int sent = 0;
        for (Hub hub : hubs.values()) {
            if (hub.uid.equals(uid)) {
                synchronized (hub) {
                    hub.queue.add(message);
                    if (hub.waiting != null) {
                        flush(hub);
                    }
                }
                sent++;
            }
        }
        return sent;
    }

    // ---- the classic SignalR protocol (1.3) over long polling: negotiate, connect, poll, abort ----

    private void hub(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/signalr/".length());
        Map<String, String> query = StandInServer.decode(exchange.getRequestURI().getRawQuery());
        Hub hub = hubs.get(query.getOrDefault("connectionToken", ""));
        if (action.equals("negotiate")) {
            String uid = query.getOrDefault("uid", "");
            // A classic SignalR negotiate does not require a uid, but this stub answers 400 when
            // the uid query parameter is missing or empty. It files each connection under that uid
            // so that push can reach the user's connections.
            if (uid.isEmpty()) {
                respond(exchange, 400, "uid missing");
                return;
            }
            String token = UUID.randomUUID().toString();
            hub = new Hub(uid);
            hubs.put(token, hub);
            JsonObject answer = new JsonObject();
            answer.addProperty("Url", "/signalr");
            answer.addProperty("ConnectionToken", token);
            answer.addProperty("ConnectionId", hub.id);
            answer.addProperty("KeepAliveTimeout", 20.0);
            answer.addProperty("DisconnectTimeout", 30.0);
            // Classic SignalR servers also offer WebSockets and other transports, but this stub
            // always sets TryWebSockets to false, and its connect, reconnect and poll handling
            // refuses any transport but longPolling with a 400. A client therefore has to use long
            // polling here.
            answer.addProperty("TryWebSockets", false);
            answer.addProperty("ProtocolVersion", query.getOrDefault("clientProtocol", "1.3"));
            answer.addProperty("TransportConnectTimeout", 5.0);
            answer.addProperty("LongPollDelay", 0.0);
            respond(exchange, 200, answer.toString());
        } else if (hub == null) {
            respond(exchange, 403, "unknown connection");
        } else if (!"longPolling".equals(query.get("transport"))) {
            respond(exchange, 400, "only longPolling");
        } else if (action.equals("connect") || action.equals("reconnect") || action.equals("poll")) {
            synchronized (hub) {
                if (hub.waiting != null) {
                    flush(hub);
                }
                hub.waiting = exchange;
                if (!action.equals("poll") || hub.queue.size() > 0) {
                    // connect is answered without the queue, kept for the first poll: the client drops
                    // messages that reach it before it counts itself connected
                    flush(hub, !action.equals("connect"));
                } else {
                    final Hub held = hub;
                    hub.timeout = polls.schedule(() -> {
                        synchronized (held) {
                            if (held.waiting == exchange) {
                                flush(held);
                            }
                        }
                    }, POLL_MILLIS, TimeUnit.MILLISECONDS);
                }
            }
        } else if (action.equals("abort")) {
            hubs.values().remove(hub);
            synchronized (hub) {
                if (hub.waiting != null) {
                    flush(hub);
                }
            }
            respond(exchange, 200, "");
        } else {
            respond(exchange, 404, "unknown hub call");
        }
    }

    /** Answers the held poll with the messages queued so far. Call with the hub locked. */
    private static void flush(Hub hub) {
        flush(hub, true);
    }

    /** Answers the held request with the queued messages (which leave the queue) or with none. */
    private static void flush(Hub hub, boolean messages) {
        HttpExchange exchange = hub.waiting;
        hub.waiting = null;
        if (hub.timeout != null) {
            hub.timeout.cancel(false);
            hub.timeout = null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("C", String.valueOf(++hub.cursor));
        answer.add("M", messages ? hub.queue.deepCopy() : new JsonArray());
        while (messages && hub.queue.size() > 0) {
            hub.queue.remove(0);
        }
        try {
            respond(exchange, 200, answer.toString());
        } catch (IOException e) {
            // the client went away: its poll is over
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        try {
            new StandInServer.Call(exchange, null).send(status, body);
        } finally {
            exchange.close();
        }
    }
}
