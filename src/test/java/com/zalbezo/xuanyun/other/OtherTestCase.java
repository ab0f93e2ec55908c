package com.zalbezo.xuanyun.other;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalbezo.xuanyun.ServerTestCase;
import com.zalbezo.xuanyun.XYApplication;
import com.zenmelia.teamlibrary.ApplicationEx;
import com.zenmelia.teamlibrary.net.UserModel;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Base of the other version's tests: the device's identity, a signed-in user, screens started as the app starts them. */
public abstract class OtherTestCase extends ServerTestCase {
    static final String MEMBER_DEVICE = "860000000000001";
    static final String VISITOR_DEVICE = "860000000000002";

    @Before
    public void freshFilters() {
        // static lists of the app's process: a new process starts with them empty
        XYApplication.areaobjs1.clear();
        XYApplication.areaobjs2.clear();
        XYApplication.areaobjs3.clear();
        XYApplication.areaobjs7.clear();
    }

    void device(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Logs the device in through the protocol and stores the user as the app does. */
    UserModel signInDevice(String imei) throws Exception {
        device(imei);
        Request request = new Request.Builder().url(server.url() + "/xy/login")
                .post(new FormBody.Builder().add("imei", imei).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            return store(answer.get("result").toString());
        }
    }

    /** Stores a user as the server would describe it. */
    UserModel store(String json) {
        UserModel user = new Gson().fromJson(json, UserModel.class);
        ((ApplicationEx) app).setNowUser(user);
        return user;
    }

    UserModel nowUser() {
        return ((ApplicationEx) app).getNowUser();
    }

    <T extends Activity> ActivityController<T> start(Class<T> screen, Serializable data) {
        Intent intent = new Intent(app, screen);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest alert (not a progress dialog) once it shows. */
    static AlertDialog alert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's button (its listener runs from the main looper). */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, once one is. */
    Intent next() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
