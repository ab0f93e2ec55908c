/*
 * Passes its zoom settings straight through to the PhotoViewAttacher it creates in its
 * constructor.
 */
package com.zalbezo.xuanyun.widgets.photozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture zooms (see PhotoViewAttacher). */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher registers itself as this view's touch listener, so setting another
        // OnTouchListener would replace the zoom gestures.
        attacher = new PhotoViewAttacher(this);
    }

    public void setMaxScale(float maxScale) {
        attacher.setMaxScale(maxScale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
