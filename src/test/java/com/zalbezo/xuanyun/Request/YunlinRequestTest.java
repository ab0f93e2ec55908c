package com.zalbezo.xuanyun.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YunlinRequestTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a listener heard: the body and code, or the exception. */
    static class Answer implements YunlinRequest.appYunlinRequestListener {
        final CompletableFuture<Object[]> result = new CompletableFuture<>();

        public void requestBackData(String backdata, int code) {
            result.complete(new Object[]{backdata, code});
        }

        public void ConnectTimeoutCallBack(Exception exc) {
            result.complete(new Object[]{exc});
        }

        Object[] get() throws Exception {
            return result.get(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, "stubs/seed.json").start();
        System.setProperty("xuanyun.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("xuanyun.server");
    }

    private Object[] signIn(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "YOUR_DEFAULT_USERNAME");
        params.put("password", password);
        Answer answer = new Answer();
        new YunlinRequest().requestPost(context, params, com.zalbezo.xuanyun.Tools.Tool.requestUrl("oauth/signIn"), null, answer);
        return answer.get();
    }

    @Test
    public void signInWithTheSplashAccountGetsAToken() throws Exception {
        Object[] answer = signIn("YOUR_DEFAULT_PASSWORD");
        assertEquals(200, answer[1]);
        UserLogin login = JsonUtil.fromJson((String) answer[0], UserLogin.class);
        assertNotNull(login.getAccess_token());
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
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof ConnectException);
    }

    @Test
    public void expiredTokenSignsInAgainAndRetries() throws Exception {
        Answer answer = new Answer();
        new YunlinRequest().requestGet(context, null, com.zalbezo.xuanyun.Tools.Tool.requestUrl("account"), "stale-token", answer);
        Object[] result = answer.get();
        assertEquals(200, result[1]);
        assertTrue(((String) result[0]).contains("\"username\":\"YOUR_PHONE\""));
        // the new sign-in is stored where every screen reads its token
        UserLogin stored = JsonUtil.fromJson(SpUtils.getString(context, "yunlinloginmessage", null), UserLogin.class);
        assertEquals("1002", stored.getId());
    }

    @Test
    public void jsonUtilTreatsEmptyAndMalformedInputAsNothingStored() {
        assertEquals(null, JsonUtil.fromJson(null, UserLogin.class));
        assertEquals(null, JsonUtil.fromJson("", UserLogin.class));
        assertEquals(null, JsonUtil.fromJson("{not json", UserLogin.class));
    }
}
