package com.zalbezo.xuanyun.Activity.PersonUser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.ServerTestCase;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The personal centre's tests: a signed-in account's data from the stand-in, toasts, picked images. */
abstract class PersonTestCase extends ServerTestCase {

    /** The body of a GET on the stand-in with the stored login's token. */
    String get(String path) throws Exception {
        UserLogin login = JsonUtil.fromJson(SpUtils.getString(app, "yunlinloginmessage", null), UserLogin.class);
        Request request = new Request.Builder().url(server.url() + "/api/" + path)
                .header("Authorization", "Bearer " + login.getAccess_token()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Waits until an answer has arrived, then lets its message to the screen run. */
    void settle(BooleanSupplier answered) throws Exception {
        waitFor(answered);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a path of the stand-in that answers every call with a 404 error body. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** A small PNG file, as the album would hand it over. */
    File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
