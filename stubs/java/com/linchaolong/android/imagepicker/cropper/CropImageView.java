/* Stand-in for the unserved library ImagePicker (package com.linchaolong.android.imagepicker.cropper): only the members this app calls. */
package com.linchaolong.android.imagepicker.cropper;

/**
 * Holds the crop option values the app passes to CropImage.ActivityBuilder. There is no crop view.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop guidelines are drawn. */
    public enum Guidelines {
        OFF
    }

    /** Shape of the crop window. */
    public enum CropShape {
        RECTANGLE
    }
}
