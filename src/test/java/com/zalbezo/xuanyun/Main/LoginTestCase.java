package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalbezo.xuanyun.ServerTestCase;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Tests of the phone login group: typing, toasts, the next screen, and the SMS code the stand-in made for a phone. */
abstract class LoginTestCase extends ServerTestCase {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a toast with this text, then forgets the toasts, so that the next wait needs a new one. */
    static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for the next screen started and checks that it is this one. */
    Intent started(Class<?> screen) throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The stand-in's own call: the SMS code sent to the phone, once the app's request has made one. */
    String smsCode(String phone) throws InterruptedException {
        String[] code = {null};
        waitFor(() -> {
            Request request = new Request.Builder().url(server.url() + "/api/standin/sms/" + phone).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                code[0] = response.code() == 200 ? response.body().string() : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return code[0] != null;
        });
        return code[0];
    }
}
