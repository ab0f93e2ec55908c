/* Stand-in for the unserved library banner 1.4.x (package com.youth.banner.loader): only the members this app calls. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner image into its page. The app extends it and loads the path (a URL, a file or a
 * drawable id) into the view, e.g. with Glide.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; a plain ImageView unless a subclass returns another. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
