/* Stand-in for the unserved library ImagePicker (package com.linchaolong.android.imagepicker.cropper): only the members this app calls. */
package com.linchaolong.android.imagepicker.cropper;

import android.net.Uri;

/**
 * Crop settings. ImagePicker hands an ActivityBuilder to Callback.cropConfig; this stand-in has no
 * crop screen, so the settings are kept but do not change the reported image.
 */
public final class CropImage {

    private CropImage() {
    }

    /** A builder for cropping the given image. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private boolean multiTouchEnabled;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private int requestedWidth;
        private int requestedHeight;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            multiTouchEnabled = enabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            requestedWidth = width;
            requestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectRatioX = x;
            aspectRatioY = y;
            return this;
        }

        @Override
        public String toString() {
            return "crop " + source + " multiTouch=" + multiTouchEnabled + " guidelines=" + guidelines
                    + " shape=" + cropShape + " size=" + requestedWidth + "x" + requestedHeight
                    + " ratio=" + aspectRatioX + ":" + aspectRatioY;
        }
    }
}
