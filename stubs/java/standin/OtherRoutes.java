/*
 * Stand-in server (not part of the app): the other version's protocol, served under the path of its head
 * URL (/xy/<request code without "rq_">, form or multipart POSTs answered with
 * {"status":"1"|"0","msg","msgtype","result"}), and its file server (/xyfiles/<name>). Data from
 * seed-other.json, kept in memory: device login and dongle binding, users with balance, membership and
 * filing, the filters and their details behind the paywall, home pictures, filing, account records, the
 * password calculation and search (charged to the balance), the update info, the web sign-in page.
 * Membership is not sold here (billing is not rebuilt): the web page only shows the user's state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class OtherRoutes {
    private final JsonObject seed;
    private final JsonArray users;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    OtherRoutes(StandInServer server) throws IOException {
        seed = server.seed("other");
        users = seed.getAsJsonArray("users");
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), Files.readAllBytes(Paths.get(file.getValue().getAsString())));
        }
        // there is no signed package of the app to hand out: the update is a file that fails the app's signature check
        files.put(seed.getAsJsonObject("version").get("file").getAsString(),
                "stand-in: not a signed package".getBytes(StandardCharsets.UTF_8));
        server.context("/xy/", exchange -> serve(exchange, false));
        server.context("/xyfiles/", exchange -> serve(exchange, true));
    }

    private void serve(HttpExchange exchange, boolean file) throws IOException {
        try {
            StandInServer.Call call = new StandInServer.Call(exchange, null);
            String path = exchange.getRequestURI().getPath().substring(file ? 9 : 4);
            if (file) {
                byte[] bytes = files.get(path);
                call.send(bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes,
                        path.endsWith(".png") ? "image/png" : "application/octet-stream");
            } else if (path.equals("web/login")) {
                call.send(200, page(tokens.get(call.query().getOrDefault("token", ""))).getBytes(StandardCharsets.UTF_8),
                        "text/html;charset=UTF-8");
            } else {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, ?> p = type != null && type.startsWith("multipart/") ? call.multipart() : call.form();
                call.send(200, answer(path, p, "http://" + exchange.getRequestHeaders().getFirst("Host")));
            }
        } catch (RuntimeException e) {
            new StandInServer.Call(exchange, null).send(500, fail(null, e.toString()));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String action, Map<String, ?> p, String base) {
        JsonObject user = tokens.get(text(p, "token"));
        switch (action) {
            case "check_update":
                return update(text(p, "version"));
            case "get_filter":
                return seed.getAsJsonObject("types").has(text(p, "type")) ? ok("", filters()) : fail(null, "没有这个分类");
            case "get_filter_detail":
                return detail(user, text(p, "type"), text(p, "carmodelid"), text(p, "code"), base);
            case "get_home":
                return ok("", seed.get("home"));
            case "login":
                JsonObject device = find("imei", text(p, "imei"));
                return device == null ? fail("9", "该设备尚未绑定加密狗，请先绑定") : ok("登录成功", signIn(device));
            case "bind":
                return bind(text(p, "nickname"), text(p, "number"), text(p, "imei"));
        }
        if (user == null) {
            return fail("1", "登录已失效，请重新登录");
        }
        switch (action) {
            case "get_user_info": // the user as signed in, with the token the request came with
                JsonObject info = publicUser(user);
                info.addProperty("token", text(p, "token"));
                return ok("", info);
            case "user_beian":
                return beian(user, p);
            case "get_user_beian":
                return user.has("beian") ? ok("", withExplain(user.getAsJsonObject("beian").deepCopy()))
                        : fail(null, "尚未提交备案");
            case "consume_record":
                return ok("", user.get("records"));
            case "consume_detail":
                for (JsonElement record : user.getAsJsonArray("records")) {
                    if (record.getAsJsonObject().get("id").getAsString().equals(text(p, "id"))) {
                        return ok("", record);
                    }
                }
                return fail(null, "没有这条记录");
        }
        String gate = !member(user) ? "开通会员后才能使用" : !"2".equals(string(user, "recordstatus")) ? "备案通过后才能使用" : null;
        if (gate != null) {
            return fail(member(user) ? null : "3", gate);
        }
        JsonObject search = seed.getAsJsonObject("search");
        switch (action) {
            case "get_jsq_detail":
                return ok("", seed.get("jsq"));
            case "get_jsq_result":
                return calculate(user, text(p, "id"), text(p, "input").toUpperCase());
            case "get_pwd_sea_detail":
                return ok("", String.format(search.get("explain").getAsString(), search.get("price").getAsString(),
                        string(user, "account")));
            case "get_pwd_sea_result":
                JsonElement pin = search.getAsJsonObject("pins").get(text(p, "code").toUpperCase());
                if (pin == null) {
                    return fail(null, "未查到该编号的密码");
                }
                String price = search.get("price").getAsString();
                return charge(user, price, "密码查询 " + text(p, "code")) ? ok("查询成功，扣除 " + price + " 元", pin.getAsString())
                        : fail(null, "余额不足，请先充值");
        }
        return fail(null, "未知请求 " + action);
    }

    private JsonObject update(String version) {
        JsonObject latest = seed.getAsJsonObject("version");
        JsonObject answer = new JsonObject();
        answer.addProperty("versioncode", latest.get("latest").getAsString());
        answer.addProperty("descr", latest.get("descr").getAsString());
        answer.addProperty("updateurl", latest.get("file").getAsString());
        answer.addProperty("isqzgx", older(version, latest.get("minimum").getAsString()) ? "1" : "0");
        answer.addProperty("isupdate", older(version, latest.get("latest").getAsString()) ? "1" : "0");
        return ok("", answer);
    }

    /** a before b, comparing dotted numbers; an empty or unreadable version is the oldest */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return m < n;
            }
        }
        return false;
    }

    /** The areas with their brands, models and years, without the details. */
    private JsonArray filters() {
        JsonArray areas = new JsonArray();
        for (JsonElement name : seed.getAsJsonArray("areas")) {
            JsonObject area = new JsonObject();
            area.add("name", name);
            JsonArray brands = seed.getAsJsonArray("brands").deepCopy();
            brands.forEach(b -> b.getAsJsonObject().getAsJsonArray("modellist").forEach(m -> m.getAsJsonObject()
                    .getAsJsonArray("yearlist").forEach(y -> y.getAsJsonObject().remove("info"))));
            area.add("brandlist", brands);
            areas.add(area);
        }
        return areas;
    }

    private JsonObject detail(JsonObject user, String type, String modelId, String code, String base) {
        for (JsonElement brand : seed.getAsJsonArray("brands")) {
            for (JsonElement m : brand.getAsJsonObject().getAsJsonArray("modellist")) {
                JsonObject model = m.getAsJsonObject();
                for (JsonElement y : model.getAsJsonArray("yearlist")) {
                    JsonObject year = y.getAsJsonObject();
                    if (!model.get("id").getAsString().equals(modelId) || !year.get("code").getAsString().equals(code)) {
                        continue;
                    }
                    if (!"1".equals(string(year, "isfree"))) {
                        if (user == null) {
                            return fail("1", "请先登录后查看");
                        } else if (!member(user)) {
                            return fail("3", "开通会员后才能查看");
                        }
                    }
                    String picture = base + "/xyfiles/" + model.get("picture").getAsString();
                    String html = "<h3>" + seed.getAsJsonObject("types").get(type).getAsString() + " " + model.get("name").getAsString()
                            + " " + year.get("label").getAsString() + "</h3><p>" + year.get("info").getAsString()
                            + "</p><a href=\"" + picture + "?type=img\"><img src=\"" + picture + "\"/></a>";
                    JsonObject answer = new JsonObject();
                    answer.addProperty("datainfo", html.replace("&", "&amp;").replace("\"", "&quot;")
                            .replace("<", "&lt;").replace(">", "&gt;"));
                    return ok("", answer);
                }
            }
        }
        return fail(null, "没有这个车型");
    }

    private JsonObject bind(String nickname, String number, String imei) {
        if (nickname.isEmpty() || number.isEmpty() || imei.isEmpty()) {
            return fail(null, "请填写昵称和加密狗编号");
        }
        JsonObject user = find("dongle", number);
        if (user == null) {
            return fail("2", "加密狗编号不存在");
        } else if (!string(user, "imei").isEmpty() && !string(user, "imei").equals(imei)) {
            return fail("1", "该加密狗已绑定其他手机");
        }
        // one device, one dongle: the device leaves a dongle it was bound to before
        for (JsonElement other : users) {
            if (imei.equals(string(other.getAsJsonObject(), "imei"))) {
                other.getAsJsonObject().addProperty("imei", "");
            }
        }
        user.addProperty("imei", imei);
        user.addProperty("nickname", nickname);
        return ok("绑定成功", signIn(user));
    }

    private JsonObject beian(JsonObject user, Map<String, ?> p) {
        JsonObject beian = new JsonObject();
        for (String key : new String[]{"linkman", "companyname", "mail", "qq", "mobile", "address", "businessidentnumber"}) {
            if (text(p, key).isEmpty()) {
                return fail(null, "备案资料不完整");
            }
            beian.addProperty(key, text(p, key));
        }
        beian.addProperty("wechatnumber", text(p, "wechatnumber"));
        String[] photos = {"businesslicurl", "idcardfronturl", "idcardreverseurl"};
        for (int i = 0; i < photos.length; i++) {
            Object photo = p.get("img" + i);
            String name;
            if (photo instanceof byte[] && ((byte[]) photo).length > 0) {
                name = "beian-" + ids.incrementAndGet() + ".jpg";
                files.put(name, (byte[]) photo);
            } else {
                // the photo sent before, named by its address
                name = String.valueOf(photo).substring(String.valueOf(photo).lastIndexOf('/') + 1);
                if (!files.containsKey(name)) {
                    return fail(null, "请上传三张照片");
                }
            }
            beian.addProperty(photos[i], name);
        }
        user.add("beian", beian);
        user.addProperty("recordstatus", "1");
        user.addProperty("remarks", "");
        return ok("备案资料已提交，请等待审核", null);
    }

    private JsonObject calculate(JsonObject user, String id, String input) {
        for (JsonElement j : seed.getAsJsonArray("jsq")) {
            JsonObject kind = j.getAsJsonObject();
            if (!kind.get("id").getAsString().equals(id)) {
                continue;
            }
            int length = kind.get("length").getAsInt();
            if (!input.matches("[0-9A-F]{" + length + "}")) {
                return fail(null, "请输入" + length + "位编码（0-9、A-F）");
            }
            // the password: a checksum of the code, four digits
            long value = Long.parseLong(id) * 7919;
            for (char c : input.toCharArray()) {
                value = (value * 31 + Character.digit(c, 16)) % 1000003;
            }
            String pin = String.format("%04d", value % 10000);
            String price = kind.get("price").getAsString();
            return charge(user, price, kind.get("name").getAsString() + " " + input + " → " + pin)
                    ? ok("计算成功，扣除 " + price + " 元", pin) : fail(null, "余额不足，请先充值");
        }
        return fail(null, "没有这种计算");
    }

    /** Takes the price from the balance and records it (a password look-up); false when the balance is short. */
    private boolean charge(JsonObject user, String price, String remark) {
        BigDecimal balance = new BigDecimal(string(user, "account")).subtract(new BigDecimal(price));
        if (balance.signum() < 0) {
            return false;
        }
        user.addProperty("account", balance.setScale(2).toPlainString());
        JsonObject record = new JsonObject();
        record.addProperty("id", "r" + ids.incrementAndGet());
        record.addProperty("expenseDate", now());
        record.addProperty("type", "1");
        record.addProperty("items", "3");
        record.addProperty("priceStatus", "0");
        record.addProperty("status", "0");
        record.addProperty("amount", price);
        record.addProperty("remark", remark);
        user.getAsJsonArray("records").add(record);
        return true;
    }

    private String page(JsonObject user) {
        String body = user == null ? "<p>请先在 App 中用本机一键登录。</p>"
                : "<h3>" + string(user, "nickname") + "</h3><p>会员：" + (member(user) ? "有效期至 " + string(user, "finishtime") : "未开通")
                + "</p><p>" + seed.get("membership").getAsString() + "</p>";
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static boolean member(JsonObject user) {
        return "1".equals(string(user, "ismember")) && string(user, "finishtime").compareTo(now()) > 0;
    }

    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject answer = publicUser(user);
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = withExplain(user.deepCopy());
        for (String key : new String[]{"dongle", "imei", "beian", "records"}) {
            copy.remove(key);
        }
        return copy;
    }

    private JsonObject withExplain(JsonObject copy) {
        copy.add("recordexplain", seed.get("recordexplain"));
        return copy;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement user : users) {
            if (!value.isEmpty() && value.equals(string(user.getAsJsonObject(), key))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(Map<String, ?> p, String key) {
        Object value = p.get(key);
        return value instanceof String ? (String) value : "";
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    private static JsonObject ok(String msg, Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("msg", msg);
        answer.add("result", result == null ? null : StandInServer.gson.toJsonTree(result));
        return answer;
    }

    private static JsonObject fail(String msgtype, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("msgtype", msgtype);
        answer.addProperty("msg", msg);
        return answer;
    }
}
