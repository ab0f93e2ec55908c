/*
 * Calls the request class directly against a fresh server and collects each answer through Answer.
 * The cases are a correct and a wrong sign-in, a stopped server, a stale token, two parallel calls
 * on one instance, and a form post after a pool shutdown. A stale token leads to a new sign-in
 * whose login is stored under "yunlinloginmessage" before the call is retried. Tool.requestUrl
 * takes its base from the "xuanyun.server" property and uses https when the property is cleared.
 * JsonUtil.fromJson returns null for null, empty or malformed input.
 */
package com.zalbezo.xuanyun.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.ServerTestCase;
import com.zalbezo.xuanyun.Tools.Tool;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class YunlinRequestTest extends ServerTestCase {

    /** What a listener heard: the body and code, or the exception. */
    static class Answer implements YunlinRequest.appYunlinRequestListener {
        /**
         * The first callback to arrive completes the future and later ones are ignored; the array
         * has two entries (body and code) or one (the exception).
         */
        final CompletableFuture<Object[]> result = new CompletableFuture<>();

        public void requestBackData(String backdata, int code) {
            result.complete(new Object[]{backdata, code});
        }

        public void ConnectTimeoutCallBack(Exception exc) {
            result.complete(new Object[]{exc});
        }

        Object[] get() throws Exception {
            // Waits at most 20 s and throws a TimeoutException if neither callback ran.
            return result.get(20, TimeUnit.SECONDS);
        }
    }

    /**
     * Posts the default username with the given password and no token, then blocks until the
     * listener answers.
     */
    private Object[] signIn(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "YOUR_DEFAULT_USERNAME");
        params.put("password", password);
        Answer answer = new Answer();
        new YunlinRequest().requestPost(app, params, com.zalbezo.xuanyun.Tools.Tool.requestUrl("oauth/signIn"), null, answer);
        return answer.get();
    }

    @Test
    public void signInWithTheSplashAccountGetsAToken() throws Exception {
        Object[] answer = signIn("YOUR_DEFAULT_PASSWORD");
        // The code is boxed in the array, so the comparison is between 200 and an Integer.
        assertEquals(200, answer[1]);
        UserLogin login = JsonUtil.fromJson((String) answer[0], UserLogin.class);
        assertNotNull(login.getAccess_token());
        // The default account has id 1001 in the server's data.
        assertEquals("1001", login.getId());
    }

    @Test
    public void wrongPasswordGetsTheServersStatus() throws Exception {
        Object[] answer = signIn("wrong");
        assertEquals(400, answer[1]);
        assertTrue(((String) answer[0]).contains("error"));
    }

    @Test
    public void serverDownReachesConnectTimeoutCallBack() throws Exception {
        server.stop();
        Object[] answer = signIn("YOUR_DEFAULT_PASSWORD");
        // The message argument shows what actually arrived if the check fails.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof ConnectException);
    }

    @Test
    public void expiredTokenSignsInAgainAndRetries() throws Exception {
        Answer answer = new Answer();
        // The server rejects "stale-token"; the answer must still be 200 with the YOUR_PHONE
        // account, so the call signed in again and retried.
        new YunlinRequest().requestGet(app, null, com.zalbezo.xuanyun.Tools.Tool.requestUrl("account"), "stale-token", answer);
        Object[] result = answer.get();
        assertEquals(200, result[1]);
        assertTrue(((String) result[0]).contains("\"username\":\"YOUR_PHONE\""));
        // the new sign-in is stored where every screen reads its token
        UserLogin stored = JsonUtil.fromJson(SpUtils.getString(app, "yunlinloginmessage", null), UserLogin.class);
        // Id 1002 differs from the default account's 1001, which shows that the retry's sign-in
        // replaced the stored login.
        assertEquals("1002", stored.getId());
    }

    @Test
    public void twoRequestsOnOneInstanceEachAnswerTheirOwnListener() throws Exception {
        YunlinRequest request = new YunlinRequest();
        Answer account = new Answer(), version = new Answer();
        request.requestGet(app, null, Tool.requestUrl("account"), "stale-token", account);
        // Both calls share one instance; each future must get its own answer, so the account call
        // gets 200 and the unknown appId gets 404.
        request.requestGet(app, null, Tool.requestUrl("/version/latest?appId=none"), "stale-token", version);
        assertEquals(200, account.get()[1]);
        assertEquals(404, version.get()[1]); // and a retry that fails is answered with its status
    }

    @Test
    public void aFailedFormPostTellsTheCodeListenerAndAShutPoolIsThatInstancesOnly() throws Exception {
        // A pool shut on a different instance must not stop this new one from running its post and
        // reporting failure.
        new YunlinRequest().shutdownThreadPool();
        server.stop();
        CompletableFuture<Integer> code = new CompletableFuture<>();
        new YunlinRequest().requestPostFormBackCode(app, new HashMap<>(), Tool.requestUrl("account/record/step1"), null, code::complete);
        // A post that cannot connect reports code 0 to the code listener.
        assertEquals(0, (int) code.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void withoutTheSettingTheApiIsReachedOverHttps() {
        // With the property cleared, no test server is used and the URL falls back to https.
        System.clearProperty("xuanyun.server");
        assertTrue(Tool.requestUrl("account").startsWith("https://"));
    }

    @Test
    public void jsonUtilTreatsEmptyAndMalformedInputAsNothingStored() {
        assertEquals(null, JsonUtil.fromJson(null, UserLogin.class));
        assertEquals(null, JsonUtil.fromJson("", UserLogin.class));
        assertEquals(null, JsonUtil.fromJson("{not json", UserLogin.class));
    }
}
