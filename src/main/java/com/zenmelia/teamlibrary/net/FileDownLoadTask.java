/*
 * Fetches a URL on a background thread and writes the body into the cache folder under the given
 * name, while a progress dialog that cannot be cancelled covers the screen. execute shows the
 * dialog on the calling thread, copies the stream on a new thread, then posts back to the main
 * looper to close the dialog and call the callback. Each call downloads again and overwrites the
 * same file.
 */
package com.zenmelia.teamlibrary.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into the app's cache folder behind a progress dialog, then reports the path. */
public class FileDownLoadTask {
    public interface DownLoadCallBack {
        /**
         * filepath is the target path in every case; isScuss is true only after an HTTP 200 body
         * was copied to the end without an exception.
         */
        void callBack(boolean isScuss, String filepath);
    }

    private final String url;
    private final String fileName;
    private final Context context;
    private final DownLoadCallBack callBack;
    private final String dialogText;

    public FileDownLoadTask(String url, String fileName, Context context, DownLoadCallBack callBack, String dialogText) {
        this.url = url;
        this.fileName = fileName;
        this.context = context;
        this.callBack = callBack;
        this.dialogText = dialogText;
    }

    public void execute() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(dialogText);
        dialog.setCancelable(false);
        dialog.show();
        final File file = new File(context.getCacheDir(), fileName);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean done = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any other status skips the copy and leaves done false, but the callback still
                // fires.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    done = true;
                }
                connection.disconnect();
            } catch (Exception e) {
                done = false;
            }
            // The lambda posted below needs an effectively final copy of done.
            final boolean ok = done;
            main.post(() -> {
                dialog.dismiss();
                callBack.callBack(ok, file.getAbsolutePath());
            });
        }).start();
    }
}
