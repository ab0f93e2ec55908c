/*
 * Stand-in server (not part of the app): the phone login group's routes (SMS codes, sign-up, whether a number is
 * registered, password reset). It sends no SMS: the code it makes for a phone is kept here, and a tester reads it
 * with the stand-in's own call.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET account/captcha/sms/{phone} makes a new six-digit code for the phone; POST account/signup (cellphone, captcha,
 * password) opens an account named by the phone, not mobile-activated until it pays the activation fee (seed-login.json
 * holds its starting fields); GET /account/exists/{phone} (the app sends the leading slash) answers whether the number
 * is still free to sign up: false once an account holds it (the app reads "false" as "already registered");
 * POST account/password/reset (cellphone, captcha, newPassword, confirmPassword). A code is used up by the sign-up or
 * reset it allows. GET standin/sms/{phone} is the stand-in's own call: the phone's current code.
 * Text answers are plain text (the app shows them as they are).
 */
class LoginRoutes {
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    LoginRoutes(StandInServer server) throws IOException {
        JsonObject newAccount = server.seed("login").getAsJsonObject("newAccount");

        server.route("GET account/captcha/sms/{phone}", false, call -> {
            codes.put(call.params.get("phone"), String.format("%06d", random.nextInt(1_000_000)));
            call.send(200, "验证码已发送");
        });

        server.route("GET standin/sms/{phone}", false, call -> {
            String code = codes.get(call.params.get("phone"));
            call.send(code == null ? 404 : 200, code == null ? "没有发给这个号码的验证码" : code);
        });

        server.route("GET /account/exists/{phone}", false,
                call -> call.send(200, String.valueOf(!server.accounts.containsKey(call.params.get("phone")))));

        server.route("POST account/signup", false, call -> {
            JsonObject body = call.json();
            String phone = text(body, "cellphone");
            if (!rightCode(phone, text(body, "captcha"))) {
                call.send(400, "验证码错误");
                return;
            }
            if (text(body, "password").isEmpty()) {
                call.send(400, "密码不能为空");
                return;
            }
            synchronized (server.accounts) {
                if (server.accounts.containsKey(phone)) {
                    call.send(400, "注册失败");
                    return;
                }
                int id = server.accounts.values().stream().mapToInt(a -> Integer.parseInt(a.get("id").getAsString())).max().orElse(1000) + 1;
                JsonObject account = newAccount.deepCopy();
                account.addProperty("id", String.valueOf(id));
                account.addProperty("username", phone);
                account.addProperty("password", text(body, "password"));
                account.addProperty("cellphone", phone);
                account.addProperty("created", System.currentTimeMillis());
                account.getAsJsonObject("userAsset").addProperty("id", String.valueOf(id));
                server.accounts.put(phone, account);
            }
            codes.remove(phone);
            call.send(200, "注册成功");
        });

        server.route("POST account/password/reset", false, call -> {
            JsonObject body = call.json();
            String phone = text(body, "cellphone");
            JsonObject account = server.accounts.get(phone);
            String error = account == null ? "该手机号码尚未注册"
                    : !rightCode(phone, text(body, "captcha")) ? "验证码错误"
                    : text(body, "newPassword").length() < 6 ? "密码长度不能少于6位"
                    : !text(body, "newPassword").equals(text(body, "confirmPassword")) ? "两次输入的密码不一致" : null;
            if (error != null) {
                call.send(400, error);
                return;
            }
            account.addProperty("password", text(body, "newPassword"));
            codes.remove(phone);
            call.send(200, "密码重置成功");
        });
    }

    /** Whether the code is the one last sent to the phone (it stays valid until a sign-up or reset uses it). */
    private boolean rightCode(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
