/*
 * Runs the splash screen against a fresh server for each test. With no stored login, it signs in
 * with its built-in account, stores the reply under "yunlinloginmessage", and opens MainAct no
 * earlier than two seconds later. With a stored login it opens MainAct at once. A stopped server
 * produces the network toast. A refused sign-in leaves the splash open with nothing stored. Each
 * test controls what is stored beforehand through ServerTestCase.signIn or SpUtils.remove.
 */
package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class StartUpActivityTest extends ServerTestCase {
    /**
     * Kept so the tests can ask whether the splash finished itself.
     */
    private StartUpActivity splash;

    private void start() {
        splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
    }

    /**
     * Reads the same key that ServerTestCase.signIn writes.
     */
    private String storedLogin() {
        return SpUtils.getString(app, "yunlinloginmessage", null);
    }

    @Test
    public void signsInWithTheBuiltInAccountAndOpensTheHomeScreenAfterTwoSeconds() throws Exception {
        // Under Robolectric, uptimeMillis follows the looper clock that idleFor advances, so the
        // two-second wait is measured in that clock rather than in wall time.
        long begin = SystemClock.uptimeMillis();
        start();
        waitFor(() -> {
            // Each poll moves the clock forward 100 ms, while waitFor's 20 ms real sleeps give the
            // sign-in thread time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertTrue(SystemClock.uptimeMillis() - begin >= 2000);
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(storedLogin().contains("access_token"));
    }

    @Test
    public void withAStoredLoginOpensTheHomeScreenAtOnce() throws Exception {
        // With a login already stored, the splash must open the home screen without any waiting.
        signIn();
        start();
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aServerThatIsDownShowsTheNetworkToast() throws Exception {
        // The server is stopped before the splash starts, so its sign-in cannot connect.
        server.stop();
        start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.network_alert_str3), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aRefusedSignInKeepsTheSplash() throws Exception {
        // The stored token authorises the password change; removing the stored login afterwards
        // forces the splash to sign in with the old built-in password.
        signIn(); // then the built-in account's password is changed on the server
        String token = JsonUtil.fromJson(storedLogin(), UserLogin.class).getAccess_token();
        String change = "{\"oldPassword\":\"YOUR_DEFAULT_PASSWORD\",\"newPassword\":\"other\",\"confirmPassword\":\"other\"}";
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/account/password")
                .header("Authorization", "Bearer " + token)
                .patch(RequestBody.create(change, MediaType.parse("application/json"))).build()).execute().close();
        SpUtils.remove(app, "yunlinloginmessage");

        start();
        // Fifteen rounds amount to 1.5 s of real time for the request and 4.5 s of looper time,
        // well past the two-second delay.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertNull(storedLogin());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
