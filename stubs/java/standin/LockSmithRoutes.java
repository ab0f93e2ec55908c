/* Stand-in server (not part of the app): the PIN routes of the LockSmith tab, over seed-locksmith.json. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET pin/menu (the brands; type 1 calculates, the others query), GET pin/calculator/{brandId} (the
 * calculator's fields), POST pin/calculate/{brandId} (a PIN computed from the inputs), GET
 * pin/query/model/{brandId} (the car model a query covers, with its fields), POST pin/query (an order:
 * the PIN at once when the VIN is known, else left open) and GET pin/query/order/{id} (the caller's order).
 */
class LockSmithRoutes {
    private final JsonObject seed;
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger lastOrder = new AtomicInteger(5000);

    LockSmithRoutes(StandInServer server) throws IOException {
        seed = server.seed("locksmith");
        server.route("GET pin/menu", true, call -> call.send(200, seed.getAsJsonArray("menu")));
        server.route("GET pin/calculator/{brandId}", true, call -> {
            JsonArray fields = seed.getAsJsonObject("calculators").getAsJsonArray(call.params.get("brandId"));
            if (fields == null) {
                call.send(404, error("not_found", "该品牌没有PIN码计算"));
            } else {
                call.send(200, fields);
            }
        });
        server.route("POST pin/calculate/{brandId}", true, call -> {
            String brandId = call.params.get("brandId");
            JsonArray fields = seed.getAsJsonObject("calculators").getAsJsonArray(brandId);
            JsonObject inputs = call.json();
            String fault = fields == null ? "该品牌没有PIN码计算" : check(fields, inputs);
            if (fault != null) {
                call.send(400, error("invalid_request", fault));
                return;
            }
            int pin = 7;
            for (JsonElement field : fields) {
                for (char c : value(inputs, field).toCharArray()) {
                    pin = (pin * 31 + c) % 10000;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("pin", String.format("%04d", pin));
            answer.addProperty("carModelName", brand(brandId).get("name").getAsString());
            answer.addProperty("vin", vin(fields, inputs));
            call.send(200, answer);
        });
        server.route("GET pin/query/model/{brandId}", true, call -> {
            JsonObject model = seed.getAsJsonObject("queryModels").getAsJsonObject(call.params.get("brandId"));
            if (model == null) {
                call.send(404, error("not_found", "该品牌没有PIN码查询"));
            } else {
                call.send(200, model);
            }
        });
        server.route("POST pin/query", true, call -> {
            JsonObject inputs = call.json();
            JsonObject model = null;
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("queryModels").entrySet()) {
                if (entry.getValue().getAsJsonObject().get("id").getAsString().equals(value(inputs, "carModelId"))) {
                    model = entry.getValue().getAsJsonObject();
                }
            }
            JsonArray fields = model == null ? null : model.getAsJsonArray("fields");
            String fault = model == null ? "没有这个车型" : check(fields, inputs);
            if (fault != null) {
                call.send(400, error("invalid_request", fault));
                return;
            }
            String vin = vin(fields, inputs);
            JsonObject known = seed.getAsJsonObject("knownPins").getAsJsonObject(model.get("id").getAsString());
            JsonObject order = new JsonObject();
            order.addProperty("orderId", String.valueOf(lastOrder.incrementAndGet()));
            order.addProperty("carModelId", model.get("id").getAsString());
            order.addProperty("vin", vin);
            boolean found = known != null && vin != null && known.has(vin);
            order.addProperty("pin", found ? known.get(vin).getAsString() : null);
            order.addProperty("status", found ? 1 : 0);
            order.addProperty("userId", call.user.get("id").getAsString());
            orders.put(order.get("orderId").getAsString(), order);
            call.send(200, order);
        });
        server.route("GET pin/query/order/{id}", true, call -> {
            JsonObject order = orders.get(call.params.get("id"));
            if (order == null || !order.get("userId").equals(call.user.get("id"))) {
                call.send(404, error("not_found", "没有这个订单"));
            } else {
                call.send(200, order);
            }
        });
    }

    private JsonObject brand(String brandId) {
        for (JsonElement brand : seed.getAsJsonArray("menu")) {
            if (brand.getAsJsonObject().get("id").getAsString().equals(brandId)) {
                return brand.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The first input that is missing or longer than its field allows, as a message; null when all fit. */
    private static String check(JsonArray fields, JsonObject inputs) {
        for (JsonElement field : fields) {
            String name = field.getAsJsonObject().get("name").getAsString();
            String value = value(inputs, field);
            if (value.trim().isEmpty()) {
                return "请输入" + name;
            }
            if (value.getBytes(StandardCharsets.UTF_8).length > field.getAsJsonObject().get("max_length").getAsInt()) {
                return name + "过长";
            }
        }
        return null;
    }

    /** The input of the field whose name holds "VIN", or null. */
    private static String vin(JsonArray fields, JsonObject inputs) {
        for (JsonElement field : fields) {
            if (field.getAsJsonObject().get("name").getAsString().contains("VIN")) {
                return value(inputs, field);
            }
        }
        return null;
    }

    private static String value(JsonObject inputs, JsonElement field) {
        return value(inputs, field.getAsJsonObject().get("name").getAsString());
    }

    private static String value(JsonObject inputs, String name) {
        JsonElement value = inputs.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String error(String error, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("message", message);
        return body.toString();
    }
}
