/* Stand-in for the unserved library PictureSelector 2.2.x (package com.luck.picture.lib.entity): only the members this app calls. */
package com.luck.picture.lib.entity;

/** One picked file: its path on disk and its mime string (e.g. "image/jpeg"). */
public class LocalMedia {
    private String path;
    private String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    /** The mime string, e.g. "image/jpeg" or "video/mp4". */
    public String getPictureType() {
        return pictureType;
    }
}
