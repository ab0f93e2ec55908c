package com.zalbezo.xuanyun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInServer;

/** Base of the tests that run the app against the stand-in server: a fresh server on a free port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected StandInServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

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

    /** Signs in as the splash's built-in account and stores the login where every screen reads it. */
    /** Points the app at a path the stand-in does not know, so every call gets a 404 error body. */
    protected void errorAnswers() {
        System.setProperty("xuanyun.server", server.url() + "/api/gone");
    }

    protected void signIn() throws Exception {
        signIn("YOUR_DEFAULT_USERNAME", "YOUR_DEFAULT_PASSWORD");
    }

    protected void signIn(String username, String password) throws Exception {
        String json = "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
        Request request = new Request.Builder().url(server.url() + "/api/oauth/signIn")
                .post(RequestBody.create(json, MediaType.parse("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            SpUtils.putString(app, "yunlinloginmessage", response.body().string());
        }
    }

    /** Runs the main looper and lets the request threads work until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met within 10 s");
    }
}
