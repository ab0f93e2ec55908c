package com.zalbezo.xuanyun.Tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the album, and hands it to the listener as a JPEG
 * file of the app's own (in its cache folder) with that file's Uri. The activity forwards its
 * onActivityResult to attachToActivityForResult. The camera is asked for its small picture (no output
 * Uri), so neither way needs a permission. Cropping is not offered.
 */
public class LQRPhotoSelectUtils {
    public static final int REQ_TAKE_PHOTO = 10101;
    public static final int REQ_SELECT_PHOTO = 10102;

    private final Activity mActivity;
    private final PhotoSelectListener mListener;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
    }

    public void takePhoto() {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        mActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQ_TAKE_PHOTO && requestCode != REQ_SELECT_PHOTO)) {
            return;
        }
        File file = new File(mActivity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQ_TAKE_PHOTO) {
                Bitmap photo = data.getParcelableExtra("data");
                if (photo == null) {
                    return;
                }
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                if (data.getData() == null) {
                    return;
                }
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            return;
        }
        mListener.onFinish(file, Uri.fromFile(file));
    }
}
