/* Stand-in for the unserved library PictureSelector 2.2.x (package com.luck.picture.lib.config): only the members this app calls. */
package com.luck.picture.lib.config;

/** Selection modes, media types and the request code of the gallery. */
public final class PictureConfig {
    /** Media kinds, as PictureMimeType.ofAll/ofImage/ofVideo/ofAudio return them. */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
