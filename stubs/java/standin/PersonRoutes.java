/*
 * Stand-in server (not part of the app): the personal centre's routes. The account fields (userInfo,
 * userAsset, dates) live in seed.json's accounts; the fund log and the activation fee in seed-person.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * account/asset, account/sign, account/qr, account/avatar, account/record/step1|2, account/recharge,
 * account/mobile/activate/fee, account/takeOut, PATCH account/password, logger/fund.
 * Text answers are plain text (the app shows them as they are).
 */
class PersonRoutes {
    static final int SIGN_REWARD = 5;
    private final Map<String, JsonArray> fundLog = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    PersonRoutes(StandInServer server) throws IOException {
        JsonObject seed = server.seed("person");
        String activateFee = seed.get("activateFee").getAsString();
        for (Map.Entry<String, JsonElement> log : seed.getAsJsonObject("fundLog").entrySet()) {
            fundLog.put(log.getKey(), log.getValue().getAsJsonArray().deepCopy());
        }

        server.route("GET account/asset", true, call -> {
            JsonObject asset = call.user.getAsJsonObject("userAsset").deepCopy();
            asset.remove("takeOutCashCount");
            asset.remove("takeOutCashTotal");
            call.send(200, asset);
        });

        server.route("GET account/sign", true, call -> {
            ZoneId zone = ZoneId.systemDefault();
            LocalDate last = Instant.ofEpochMilli(call.user.get("lastSignTime").getAsLong()).atZone(zone).toLocalDate();
            if (last.equals(LocalDate.now(zone))) {
                call.send(400, "今日已签到");
                return;
            }
            call.user.addProperty("lastSignTime", System.currentTimeMillis());
            int integral = add(call.user, "integral", SIGN_REWARD);
            log(call.user, "INTEGRAL", SIGN_REWARD, "GIVE", integral, "SYSTEM", "每日签到");
            call.send(200, "签到成功，积分 +" + SIGN_REWARD);
        });

        server.route("GET account/qr", true, call -> {
            String code = call.query().get("code");
            if (code == null || code.isEmpty()) {
                call.send(400, "缺少二维码内容");
                return;
            }
            call.send(200, qrPng(code), "image/png");
        });

        server.route("POST account/avatar", true, call -> {
            Object file = call.multipart().get("file");
            if (!(file instanceof byte[]) || ((byte[]) file).length == 0) {
                call.send(400, "请选择头像图片");
                return;
            }
            String path = "/avatar/" + call.user.get("id").getAsString() + "-" + serial.incrementAndGet() + ".jpg";
            images.put(path, (byte[]) file);
            call.user.getAsJsonObject("userInfo").addProperty("avatar", path);
            call.send(200, "头像已更新");
        });

        // the pictures at the paths the accounts hand out: an uploaded one as stored, a seeded avatar as a placeholder
        com.sun.net.httpserver.HttpHandler pictures = exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                byte[] image = images.containsKey(path) ? images.get(path) : seededAvatar(server, path) ? placeholder() : null;
                new StandInServer.Call(exchange, null).send(image == null ? 404 : 200, image == null ? new byte[0] : image,
                        path.endsWith(".png") ? "image/png" : "image/jpeg");
            } finally {
                exchange.close();
            }
        };
        server.context("/avatar/", pictures);
        server.context("/credential/", pictures);

        server.route("POST account/record/step1", true, call -> {
            Map<String, String> form = call.form();
            for (String field : new String[]{"name", "idCardNumber", "address"}) {
                if (form.getOrDefault(field, "").trim().isEmpty()) {
                    call.send(400, "请填写" + field);
                    return;
                }
            }
            JsonObject info = call.user.getAsJsonObject("userInfo");
            info.addProperty("realName", form.get("name"));
            info.addProperty("credentialNumber", form.get("idCardNumber"));
            info.addProperty("qq", form.getOrDefault("qq", ""));
            info.addProperty("address", form.get("address"));
            info.addProperty("verifyStatus", Math.max(1, info.get("verifyStatus").getAsInt()));
            call.send(200, info);
        });

        server.route("POST account/record/step2", true, call -> {
            JsonObject info = call.user.getAsJsonObject("userInfo");
            List<byte[]> files = new ArrayList<>();
            for (Map.Entry<String, Object> part : call.parts()) {
                if (part.getKey().equals("files") && part.getValue() instanceof byte[] && ((byte[]) part.getValue()).length > 0) {
                    files.add((byte[]) part.getValue());
                }
            }
            if (info.get("verifyStatus").getAsInt() < 1 || files.size() != 3) {
                call.send(400, info.get("verifyStatus").getAsInt() < 1 ? "请先填写基本信息" : "请上传三张身份证图片");
                return;
            }
            String[] names = {"credentialFrontImage", "credentialBackImage", "credentialTakeImage"};
            for (int i = 0; i < 3; i++) {
                String path = "/credential/" + call.user.get("id").getAsString() + "-" + serial.incrementAndGet() + ".jpg";
                images.put(path, files.get(i));
                info.addProperty(names[i], path);
            }
            info.addProperty("verifyStatus", Math.max(2, info.get("verifyStatus").getAsInt()));
            call.send(200, info);
        });

        server.route("POST account/recharge", true, call -> {
            JsonObject body = call.json();
            String type = text(body, "rechargeType");
            String payType = text(body, "payType");
            int amount = number(text(body, "amount"));
            if (!type.equals("1") && !type.equals("2") || !payType.equals("13") && !payType.equals("23") || amount <= 0) {
                call.send(400, "充值参数错误");
                return;
            }
            String orderId = "R" + System.currentTimeMillis() + serial.incrementAndGet();
            JsonObject order = new JsonObject();
            order.addProperty("account", call.user.get("id").getAsString());
            order.addProperty("currency", type.equals("1") ? "INTEGRAL" : "FOOD");
            order.addProperty("amount", amount);
            order.addProperty("state", "UNPAID");
            orders.put(orderId, order);
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", orderId);
            if (payType.equals("23")) {
                // orderInfo has the shape of an Alipay app-payment string, but it carries none of
                // the signature that Alipay's app SDK checks before it starts a payment.
                answer.addProperty("orderInfo", "out_trade_no=" + orderId + "&total_amount=" + amount + "&subject="
                        + (type.equals("1") ? "积分充值" : "粮食充值"));
            } else {
                // The answer uses the field names of a WeChat Pay app-payment request, but appid
                // and partnerid are fixed text and sign is only a Java hash of the order id and
                // amount, not a signature made over the fields with a merchant key, which is what
                // WeChat Pay verifies.
                answer.addProperty("appid", "standin-wechat-app");
                answer.addProperty("partnerid", "standin-partner");
                answer.addProperty("prepayid", "wx" + orderId);
                answer.addProperty("package", "Sign=WXPay");
                answer.addProperty("noncestr", Integer.toHexString(orderId.hashCode()));
                answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                answer.addProperty("sign", Integer.toHexString((orderId + amount).hashCode()));
            }
            call.send(200, answer);
        });

        server.route("GET account/mobile/activate/fee", true, call -> {
            JsonObject asset = call.user.getAsJsonObject("userAsset");
            int deposit = asset.get("deposit").getAsInt();
            JsonObject fee = new JsonObject();
            if (!call.user.get("mobileActivated").getAsBoolean()) {
                fee.addProperty("amount", activateFee);
                fee.addProperty("message", "开通手机版需缴纳押金 " + activateFee + " 元");
            } else {
                fee.addProperty("amount", String.valueOf(deposit));
                fee.addProperty("message", asset.get("takeOutCashStatus").getAsInt() == 1 ? "押金退还申请审核中"
                        : deposit > 0 ? "押金可申请退还" : "没有押金");
            }
            call.send(200, fee);
        });

        server.route("POST account/takeOut", true, call -> {
            JsonObject body = call.json();
            JsonObject asset = call.user.getAsJsonObject("userAsset");
            int deposit = asset.get("deposit").getAsInt();
            String error = !text(body, "currency").equals("DEPOSIT") ? "不支持的币种"
                    : text(body, "account").trim().isEmpty() ? "请输入支付宝账号"
                    : asset.get("takeOutCashStatus").getAsInt() == 1 ? "已有押金退还申请在处理中"
                    : deposit <= 0 ? "没有可退还的押金"
                    : number(text(body, "amount")) != deposit ? "退还金额与押金不符" : null;
            if (error != null) {
                call.send(400, error);
                return;
            }
            asset.addProperty("takeOutCashStatus", 1);
            add(call.user, "takeOutCashCount", 1);
            add(call.user, "takeOutCashTotal", deposit);
            call.send(200, "押金退还申请已提交，将退至支付宝账号 " + text(body, "account"));
        });

        server.route("PATCH account/password", true, call -> {
            JsonObject body = call.json();
            String error = !text(body, "oldPassword").equals(call.user.get("password").getAsString()) ? "原密码错误"
                    : text(body, "newPassword").isEmpty() ? "新密码不能为空"
                    : !text(body, "newPassword").equals(text(body, "confirmPassword")) ? "两次输入的新密码不一致" : null;
            if (error != null) {
                call.send(400, error);
                return;
            }
            call.user.addProperty("password", text(body, "newPassword"));
            call.send(200, "密码修改成功");
        });

        server.route("GET logger/fund", true, call -> {
            Map<String, String> query = call.query();
            int page = Math.max(0, number(query.getOrDefault("page", "0")));
            int size = number(query.getOrDefault("size", "20"));
            size = size > 0 ? size : 20;
            List<JsonElement> entries = new ArrayList<>();
            fundLog.getOrDefault(call.user.get("id").getAsString(), new JsonArray()).forEach(entries::add);
            entries.sort((a, b) -> Long.compare(b.getAsJsonObject().get("time").getAsLong(), a.getAsJsonObject().get("time").getAsLong()));
            JsonArray content = new JsonArray();
            for (int i = page * size; i < Math.min(entries.size(), (page + 1) * size); i++) {
                content.add(entries.get(i));
            }
            int totalPages = (entries.size() + size - 1) / size;
            JsonObject pageable = new JsonObject();
            pageable.addProperty("offset", page * size);
            pageable.addProperty("pageNumber", page);
            pageable.addProperty("pageSize", size);
            pageable.addProperty("paged", true);
            pageable.addProperty("unpaged", false);
            JsonObject sort = new JsonObject();
            sort.addProperty("sorted", true);
            sort.addProperty("unsorted", false);
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            answer.add("pageable", pageable);
            answer.add("sort", sort);
            answer.addProperty("size", size);
            answer.addProperty("number", page);
            answer.addProperty("numberOfElements", content.size());
            answer.addProperty("last", page >= totalPages - 1);
            answer.addProperty("totalPages", totalPages);
            answer.addProperty("totalElements", entries.size());
            answer.addProperty("first", page == 0);
            call.send(200, answer);
        });
    }

    /** Adds to one userAsset value and returns the new value. */
    private static int add(JsonObject account, String field, int amount) {
        JsonObject asset = account.getAsJsonObject("userAsset");
        int value = asset.get(field).getAsInt() + amount;
        asset.addProperty(field, value);
        return value;
    }

    private void log(JsonObject account, String curr, int amount, String action, int balance, String channel, String remarks) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("curr", curr);
        entry.addProperty("amount", String.valueOf(amount));
        entry.addProperty("action", action);
        entry.addProperty("balance", String.valueOf(balance));
        entry.addProperty("channel", channel);
        entry.addProperty("remarks", remarks);
        fundLog.computeIfAbsent(account.get("id").getAsString(), id -> new JsonArray()).add(entry);
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString() : "";
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static byte[] qrPng(String code) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(image);
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static boolean seededAvatar(StandInServer server, String path) {
        for (JsonObject account : server.accounts.values()) {
            JsonObject info = account.getAsJsonObject("userInfo");
            if (info != null && info.has("avatar") && info.get("avatar").getAsString().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** A solid square: the picture of an avatar that the seed names and holds no picture for. */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, 0x78909C);
        image.setRGB(0, 0, 96, 96, pixels, 0, 96);
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
