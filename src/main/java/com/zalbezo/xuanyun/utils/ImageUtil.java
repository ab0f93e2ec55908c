package com.zalbezo.xuanyun.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Photos from the camera or the gallery, each kept as a file of its own in the app's cache folder. */
public class ImageUtil {
    public static final int REQUEST_CAMERA = 0x3101;
    public static final int REQUEST_ALBUM = 0x3102;
    private static File cameraFile;

    public interface SelectImageListener {
        void selectPic(String filepath);
    }

    public static void takePhoto(Activity activity, String fileName) {
        cameraFile = new File(activity.getCacheDir(), fileName);
        Uri uri = FileProvider.getUriForFile(activity, "com.zalbezo.xuanyun.fileProvider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void selectFromAlbum(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
    }

    /** Hands the chosen photo's file to the listener (the camera's file is renamed so that the next photo does not overwrite it). */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                        SelectImageListener listener) {
        try {
            File file = File.createTempFile("pic", ".jpg", activity.getCacheDir());
            if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.renameTo(file)) {
                listener.selectPic(file.getPath());
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                listener.selectPic(file.getPath());
            }
        } catch (IOException e) {
            // the photo could not be read: nothing is chosen
        }
    }
}
