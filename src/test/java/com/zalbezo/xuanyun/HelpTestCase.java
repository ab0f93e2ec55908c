package com.zalbezo.xuanyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Help-request tests: the signed-in user's view of the stand-in (requests, the expert's offer) and view look-ups. */
public abstract class HelpTestCase extends ServerTestCase {

    /** Calls the API as the signed-in user; returns the answer's JSON object. */
    protected JsonObject api(String method, String path, RequestBody body) throws IOException {
        UserLogin login = JsonUtil.fromJson(SpUtils.getString(app, "yunlinloginmessage", null), UserLogin.class);
        Request request = new Request.Builder().url(server.url() + "/api/" + path).method(method, body)
                .header("Authorization", "Bearer " + login.getAccess_token()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Posts a help request as the expert hall does; returns the raw answer. */
    protected String postDemand() throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("carModelName", "大众 帕萨特").addFormDataPart("vin", "LSVAA4182E2000001")
                .addFormDataPart("remarks", "").addFormDataPart("categoryId", "11").build();
        return api("POST", "demand", body).toString();
    }

    protected int status(String demandId) throws IOException {
        return api("GET", "demand/" + demandId, null).get("status").getAsInt();
    }

    /** The stand-in's own call: an expert offers to do the request; returns to how many connections it was pushed. */
    protected int offer(String demandId, int amount, int minute, String explain) throws IOException {
        String json = "{\"amount\":" + amount + ",\"minute\":" + minute + ",\"explain\":\"" + explain + "\"}";
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        return api("POST", "standin/demand/" + demandId + "/offer", body).get("pushed").getAsInt();
    }

    /** Answers the activity's latest request for a picture with a small PNG file. */
    protected void pickPicture(Activity activity) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivity();
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /** Lays the screen out, so that lists have their rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The first TextView below root showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
