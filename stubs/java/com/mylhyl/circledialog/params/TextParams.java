/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.params): only the members this app calls. */
package com.mylhyl.circledialog.params;

import android.view.Gravity;

/**
 * Settings of the message text. Sizes are pixels of a 1080 px wide design and are scaled to the screen width.
 */
public class TextParams {
    public int textSize = 45;
    public int gravity = Gravity.CENTER;
}
