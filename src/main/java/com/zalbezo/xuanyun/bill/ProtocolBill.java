/*
 * Sends every API call of the app through OkHttp as an asynchronous POST and turns the JSON
 * envelope into a BaseModel. Each public request method only picks the request code, the result
 * Type, whether a dialog shows, and the name/value fields. post builds a form body from these with
 * the token first, while sendUserBeiAn builds a multipart body instead; both hand the body to
 * send. send posts to headUrl() plus the request code without its first three characters. Its
 * callback's answer parses on the OkHttp thread, rewrites relative "...url" fields, and then calls
 * the screen back on the main thread.
 */
package com.zalbezo.xuanyun.bill;

import android.app.ProgressDialog;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalbezo.xuanyun.Model.AreaObj;
import com.zalbezo.xuanyun.Model.ConsumeRecordObj;
import com.zalbezo.xuanyun.Model.JsqObj;
import com.zalbezo.xuanyun.Model.PictureObj;
import com.zalbezo.xuanyun.Model.UpdateObj;
import com.zalbezo.xuanyun.Model.UserBeiAnObj;
import com.zalbezo.xuanyun.Model.ZXDetailObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.finals.RequestCodeSet;
import com.zalbezo.xuanyun.finals.XYProjectConfig;
import com.zenmelia.teamlibrary.activity.BaseActivity;
import com.zenmelia.teamlibrary.net.BaseModel;
import com.zenmelia.teamlibrary.net.ProcotolCallBack;
import com.zenmelia.teamlibrary.net.UserModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The other version's network layer. Each request is a POST to the head URL plus its request code
 * (form fields, with the signed-in user's token); the server answers
 * {"status":"1" (success) or "0", "msg", "msgtype", "result"}. The answer reaches the screen on the main
 * thread as a BaseModel carrying the request code and the result parsed to the type the screen expects.
 * Requests a user starts show a progress dialog; the pre-fetches (getFilter, getUserInfoNoDia) do not.
 */
public class ProtocolBill implements RequestCodeSet {
    /**
     * One instance, one OkHttpClient and one Gson serve all requests, so calls share the client's
     * connection pool and thread pool.
     */
    private static final ProtocolBill instance = new ProtocolBill();
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /** the setting that points the app at another server */
    private static final String SERVER = "xuanyun.server";
    /**
     * Built once because getFilter and getFilterMsg both parse their result as a list of AreaObj.
     */
    private static final Type AREAS = new TypeToken<ArrayList<AreaObj>>() { }.getType();

    public static ProtocolBill getInstance() {
        return instance;
    }

    /** The head URL, or its path on the server the setting names. */
    public static String headUrl() {
        String server = System.getProperty(SERVER);
        return server == null ? XYProjectConfig.HEAD_URL : server + Uri.parse(XYProjectConfig.HEAD_URL).getPath();
    }

    /** The image (file server) URL, or its path on the server the setting names. */
    public static String imageUrl() {
        String server = System.getProperty(SERVER);
        // Follows the same rule as headUrl; fullImageUrls calls it for every relative url field,
        // so the setting also moves where pictures load from.
        return server == null ? XYProjectConfig.IMAGE_URL : server + Uri.parse(XYProjectConfig.IMAGE_URL).getPath();
    }

    public void getFilter(BaseActivity activity, ProcotolCallBack callBack, String type) {
        // The same request as getFilterMsg with only the dialog turned off, so it can run unseen
        // in the background.
        post(activity, callBack, RQ_GET_FILTER, AREAS, false, "type", type);
    }

    public void getFilterMsg(BaseActivity activity, ProcotolCallBack callBack, String type) {
        post(activity, callBack, RQ_GET_FILTER, AREAS, true, "type", type);
    }

    public void getFilterDetail(BaseActivity activity, ProcotolCallBack callBack, String type, String carmodelid,
                                String code, String isfree) {
        post(activity, callBack, RQ_GET_FILTER_DETAIL, ZXDetailObj.class, true, "type", type,
                "carmodelid", carmodelid, "code", code, "isfree", isfree);
    }

    public void update(BaseActivity activity, ProcotolCallBack callBack, String versionName) {
        post(activity, callBack, RQ_CHECK_UPDATE, UpdateObj.class, true, "version", versionName);
    }

    public void getHome(BaseActivity activity, ProcotolCallBack callBack) {
        // The anonymous TypeToken subclass keeps the element type, so Gson fills an ArrayList of
        // PictureObj rather than of maps.
        post(activity, callBack, RQ_GET_HOME, new TypeToken<ArrayList<PictureObj>>() { }.getType(), true);
    }

    public void login(BaseActivity activity, ProcotolCallBack callBack, String imei) {
        post(activity, callBack, RQ_LOGIN, UserModel.class, true, "imei", imei);
    }

    public void bindUser(BaseActivity activity, ProcotolCallBack callBack, String nickname, String number, String imei) {
        post(activity, callBack, RQ_BIND, UserModel.class, true, "nickname", nickname, "number", number, "imei", imei);
    }

    public void getUserInfo(BaseActivity activity, ProcotolCallBack callBack) {
        post(activity, callBack, RQ_GET_USER_INFO, UserModel.class, true);
    }

    public void getUserInfoNoDia(BaseActivity activity, ProcotolCallBack callBack) {
        post(activity, callBack, RQ_GET_USER_INFO, UserModel.class, false);
    }

    /** The filing; each photo is a local file (sent) or the address of the one sent before (kept). */
    public void sendUserBeiAn(BaseActivity activity, ProcotolCallBack callBack, String linkman, String companyname,
                              String mail, String qq, String mobile, String address, String businessidentnumber,
                              String img0, String img1, String img2, String wechatnumber) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Name/value pairs in one array, where a null value goes out as an empty string. The token
        // is added here because send adds no fields of its own.
        String[] fields = {"linkman", linkman, "companyname", companyname, "mail", mail, "qq", qq, "mobile", mobile,
                "address", address, "businessidentnumber", businessidentnumber, "wechatnumber", wechatnumber,
                "token", token(activity)};
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        String[] images = {img0, img1, img2};
        // Each slot always produces a part img0, img1 or img2. An existing regular file is
        // uploaded with its name as image/jpeg, any other text (such as a URL kept from before)
        // goes as a plain field, and null goes as an empty one.
        for (int i = 0; i < images.length; i++) {
            File file = images[i] == null ? null : new File(images[i]);
            if (file != null && file.isFile()) {
                body.addFormDataPart("img" + i, file.getName(), RequestBody.create(file, MediaType.parse("image/jpeg")));
            } else {
                body.addFormDataPart("img" + i, images[i] == null ? "" : images[i]);
            }
        }
        // A null type means the result is never parsed; success or failure still follows the
        // status field.
        send(activity, callBack, RQ_USER_BEIAN, null, true, body.build());
    }

    public void getUserBeiAn(BaseActivity activity, ProcotolCallBack callBack) {
        post(activity, callBack, RQ_GET_USER_BEIAN, UserBeiAnObj.class, true);
    }

    public void getConsumeRecord(BaseActivity activity, ProcotolCallBack callBack) {
        post(activity, callBack, RQ_CONSUME_RECORD, new TypeToken<ArrayList<ConsumeRecordObj>>() { }.getType(), true);
    }

    public void getConsumeDetail(BaseActivity activity, ProcotolCallBack callBack, String id) {
        post(activity, callBack, RQ_CONSUME_DETAIL, ConsumeRecordObj.class, true, "id", id);
    }

    public void getJsqDetail(BaseActivity activity, ProcotolCallBack callBack) {
        post(activity, callBack, RQ_GET_JSQ_DETAIL, new TypeToken<ArrayList<JsqObj>>() { }.getType(), true);
    }

    public void getJsqResult(BaseActivity activity, ProcotolCallBack callBack, String id, String input) {
        post(activity, callBack, RQ_GET_JSQ_RESULT, String.class, true, "id", id, "input", input);
    }

    public void getPwdSeaDetail(BaseActivity activity, ProcotolCallBack callBack) {
        post(activity, callBack, RQ_GET_PWD_SEA_DETAIL, String.class, true);
    }

    public void getPwdSeaResult(BaseActivity activity, ProcotolCallBack callBack, String code) {
        post(activity, callBack, RQ_GET_PWD_SEA_RESULT, String.class, true, "code", code);
    }

    /** The web page where the signed-in user (or a visitor) signs in and opens a membership. */
    public String getWebLoginUrl(BaseActivity activity) {
        // The token is URL-encoded, and when nobody is signed in the query reads token= with
        // nothing after it.
        return headUrl() + "web/login?token=" + Uri.encode(token(activity));
    }

    /**
     * Never returns null: a missing user or token becomes an empty string, so every body carries a
     * token field.
     */
    private static String token(BaseActivity activity) {
        UserModel user = activity.getNowUser();
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    /**
     * fields alternate name and value, so ("id", "7") becomes id=7 after the token, and null
     * values are sent empty. An odd count would read past the end of the array and throw.
     */
    private void post(BaseActivity activity, ProcotolCallBack callBack, String code, Type type, boolean dialog,
                      String... fields) {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder().add("token", token(activity));
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        send(activity, callBack, code, type, dialog, body.build());
    }

    private void send(final BaseActivity activity, final ProcotolCallBack callBack, final String code, final Type type,
                      boolean dialog, RequestBody body) {
        // ProgressDialog.show needs a thread with a Looper, so the request methods must be called
        // on the main thread; the dialog is dismissed only inside answer.
        final ProgressDialog progress = dialog ? ProgressDialog.show(activity, null, activity.getString(R.string.ui_loading)) : null;
        // The request code minus its first three characters is the URL path under headUrl(). A
        // code shorter than three characters throws here, before the call is queued.
        okhttp3.Request request = new okhttp3.Request.Builder().url(headUrl() + code.substring(3)).post(body).build();
        // enqueue runs the callbacks on an OkHttp worker thread, which is why answer ends by
        // posting to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts arrive here, and the exception text becomes the
                // model's error.
                answer(null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response frees the connection. A non-2xx status, an empty body (Gson
                // gives null for it) or malformed JSON all end as json null; a 500, for example,
                // gives the error "HTTP 500".
                try (Response answer = response) {
                    String text = answer.body().string();
                    answer(answer.isSuccessful() ? gson.fromJson(text, JsonObject.class) : null, "HTTP " + answer.code());
                } catch (IOException | RuntimeException e) {
                    answer(null, e.toString());
                }
            }

            /** json null: no answer from the server, error says why */
            private void answer(JsonObject json, String error) {
                final BaseModel model = new BaseModel();
                model.setRequest_code(code);
                // Success needs status to read exactly "1". The JSON number 1 also gives "1",
                // while "0", 1.0 or a missing status all count as failure.
                boolean success = json != null && "1".equals(string(json, "status"));
                if (json == null) {
                    // Every failure without a parsed answer, HTTP errors included, shows the same
                    // network message; the technical reason stays in error.
                    model.setMsg(activity.getString(R.string.network_timeout_exception));
                    model.setError(error);
                } else {
                    model.setMsg(string(json, "msg"));
                    model.setMsgtype(string(json, "msgtype"));
                    JsonElement result = json.get("result");
                    // The result is bound only on success, so a failed answer still carries msg
                    // and msgtype but no result.
                    if (success && type != null && result != null && !result.isJsonNull()) {
                        // Rewrites the JSON tree in place before binding, so the model's fields
                        // already hold full URLs.
                        fullImageUrls(result);
                        model.setResult(gson.fromJson(result, type));
                    }
                }
                // On the main thread the dialog closes first, unless it is already gone. Then
                // comes exactly one of onTaskSuccess or onTaskFail, and finally onTaskFinished
                // with the code, whatever the outcome.
                activity.runOnUiThread(() -> {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (success) {
                        callBack.onTaskSuccess(model);
                    } else {
                        callBack.onTaskFail(model);
                    }
                    callBack.onTaskFinished(code);
                });
            }
        });
    }

    private static String string(JsonObject json, String key) {
        // Returns null for a missing key or a JSON null, and numbers and booleans as their text.
        // An object or array throws, and the catch in onResponse turns that into a failure.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    /** The server names its files (pictures, photos, the update) relative to the image URL: each "...url" field gets it in front. */
    private static void fullImageUrls(JsonElement element) {
        // Walks arrays and objects; primitives and JSON nulls are left as they are.
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(ProtocolBill::fullImageUrls);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                if (field.getKey().endsWith("url") && value.isJsonPrimitive()
                        && !value.getAsString().isEmpty() && !value.getAsString().contains("://")) {
                    field.setValue(new com.google.gson.JsonPrimitive(imageUrl() + value.getAsString()));
                } else {
                    // Recurses into every other value, so url fields nested at any depth are
                    // rewritten.
                    fullImageUrls(value);
                }
            }
        }
    }
}
