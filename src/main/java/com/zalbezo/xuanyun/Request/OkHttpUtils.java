/*
 * Wraps one shared OkHttpClient (15 s connect, 30 s read) behind a lazily created singleton. Each
 * public method builds a Request through request, which adds the bearer header, then runs it
 * synchronously and blocks the calling thread until the answer arrives, so callers must stay off
 * the Android main thread. Except for getAutoStream, they all go through execute, which closes the
 * response and returns the status code as text together with the body; each variant keeps index 0
 * parsed as an int, index 1, or both. Network failures come out as IOException.
 */
package com.zalbezo.xuanyun.Request;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous HTTP calls for YunlinRequest's pool threads. The token goes out as
 * "Authorization: Bearer <token>" when it is not null.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static OkHttpUtils instance;
    /**
     * One client for all calls, so its connection pool and threads are reused across requests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * synchronized, so two threads cannot both see null and create two instances.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** {status as text, body} */
    public String[] getAutos(String url, Map<String, String> params, String token) throws IOException {
        // Returns both parts so the caller can check the status before it trusts the body.
        return execute(get(url, params, token));
    }

    public String getAuto(String url, Map<String, String> params, String token) throws IOException {
        // Drops the status, so the body of a 404 or 500 is returned just like a success.
        return execute(get(url, params, token))[1];
    }

    public byte[] getAutoStream(String url, Map<String, String> params, String token) throws IOException {
        // Reads the whole body into memory as bytes, and the try closes the response even when
        // reading fails.
        try (Response response = client.newCall(get(url, params, token)).execute()) {
            return response.body().bytes();
        }
    }

    /** {status as text, body} */
    public String[] postAuthS(String url, String json, String token) throws IOException {
        // The JSON media type carries charset utf-8, so the text is sent encoded as UTF-8.
        return execute(request(url, token).post(RequestBody.create(json, JSON)).build());
    }

    public String postAuth(String url, String json, String token) throws IOException {
        return postAuthS(url, json, token)[1];
    }

    public String postPinCalAuth(String url, String json, String token) throws IOException {
        // The same call as postAuth.
        return postAuth(url, json, token);
    }

    public String postWeChatAuth(String url, String json, String token) throws IOException {
        return postAuth(url, json, token);
    }

    public String postEvaluateAuth(String url, String json, String token) throws IOException {
        return postAuth(url, json, token);
    }

    public String postResetPwdAuth(String url, String json, String token) throws IOException {
        return postAuth(url, json, token);
    }

    public String patchChangePwdAuth(String url, String json, String token) throws IOException {
        // Like postAuth but sent as PATCH; the status is dropped as well.
        return execute(request(url, token).patch(RequestBody.create(json, JSON)).build())[1];
    }

    public String postAuthForm(String url, String token, FormBody.Builder form) throws IOException {
        return execute(request(url, token).post(form.build()).build())[1];
    }

    public int postAuthFormBackCode(String url, String token, FormBody.Builder form) throws IOException {
        // Returns only the status; parseInt cannot fail here because the text comes from
        // response.code().
        return Integer.parseInt(execute(request(url, token).post(form.build()).build())[0]);
    }

    public int postAuthRecordBackCode(String url, String token, Map<String, String> params,
                                      List<Bitmap> files, List<String> names) throws IOException {
        return Integer.parseInt(execute(multipart(url, token, params, files, names))[0]);
    }

    public String postAuthFormImageBackCode(String url, String token, Map<String, String> params,
                                            List<Bitmap> files, List<String> names) throws IOException {
        return execute(multipart(url, token, params, files, names))[1];
    }

    private Request.Builder request(String url, String token) {
        Request.Builder builder = new Request.Builder().url(url);
        // With a null token no header is sent and the request goes out without authorization.
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private Request get(String url, Map<String, String> params, String token) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, before any network call
        // is made.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are encoded and appended in the map's iteration order; for
                // example {"page":"1"} on .../list gives .../list?page=1.
                httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return request(httpUrl.build().toString(), token).get().build();
    }

    /** One text part per map entry, one JPEG part per bitmap, named by names. */
    private Request multipart(String url, String token, Map<String, String> params,
                              List<Bitmap> files, List<String> names) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null" instead of throwing.
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Bitmaps and names are paired by index; a null files list adds no image parts.
        for (int i = 0; files != null && i < files.size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses each bitmap in memory to JPEG at quality 90, and the bitmap itself is
            // left unchanged.
            files.get(i).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Missing names fall back to "file": three bitmaps with names ["a"] give parts a, file
            // and file, named a.jpg, file.jpg and file.jpg.
            String name = names != null && i < names.size() ? names.get(i) : "file";
            body.addFormDataPart(name, name + ".jpg", RequestBody.create(out.toByteArray(), JPEG));
        }
        return request(url, token).post(body.build()).build();
    }

    private String[] execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body is read fully before the try closes the response, because it cannot be read
            // after the close.
            return new String[]{String.valueOf(response.code()), response.body().string()};
        }
    }
}
