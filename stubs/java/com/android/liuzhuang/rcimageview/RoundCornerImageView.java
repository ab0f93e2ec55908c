/* Stand-in for the unserved library rcimageview (package com.android.liuzhuang.rcimageview): only the members this app calls. */
package com.android.liuzhuang.rcimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A plain ImageView (corners are not rounded); the app only uses ImageView members on it. */
public class RoundCornerImageView extends ImageView {

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
