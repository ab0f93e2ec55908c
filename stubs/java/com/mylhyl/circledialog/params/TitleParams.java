/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.params): only the members this app calls. */
package com.mylhyl.circledialog.params;

/**
 * Title settings. Sizes are pixels of a 1080 px wide design and are scaled to the screen width.
 */
public class TitleParams {
    public int textSize = 54;
}
