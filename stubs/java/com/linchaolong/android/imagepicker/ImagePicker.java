/*
 * Stand-in for the unserved library ImagePicker (package com.linchaolong.android.imagepicker): only
 * the members this app calls. There is no camera option and no crop screen: the picked image is
 * reported as the crop result too.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.linchaolong.android.imagepicker.cropper.CropImage;

/**
 * Picks an image from the gallery. startChooser starts an ACTION_GET_CONTENT (image/*) activity
 * for result with request code {@value #PICK_IMAGE_REQUEST_CODE} (the title goes in as
 * Intent.EXTRA_TITLE). The activity forwards its onActivityResult here: a RESULT_OK answer with an
 * image Uri calls Callback.onPickImage(uri), and, when cropping is on (the default), then
 * Callback.cropConfig(builder) and Callback.onCropImage(uri) with the same, uncropped, Uri.
 * ACTION_GET_CONTENT needs no permission, so the picker asks for none; a refused result for its
 * own request code {@value #PERMISSION_REQUEST_CODE} would still be reported to onPermissionDenied.
 */
public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 7301;
    public static final int PERMISSION_REQUEST_CODE = 7302;
    private static final String TAG = "ImagePicker";

    private String title;
    private boolean cropImage = true;
    private Callback callback;

    /**
     * What the picker reports. Only onPickImage must be implemented.
     */
    public abstract static class Callback {

        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        try {
            activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity picks images", e);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || callback == null) {
            return;
        }
        Uri imageUri = data.getData();
        callback.onPickImage(imageUri);
        if (cropImage) {
            callback.cropConfig(CropImage.activity(imageUri));
            callback.onCropImage(imageUri);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (!granted) {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }
}
