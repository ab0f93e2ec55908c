/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.params): only the members this app calls. */
package com.mylhyl.circledialog.params;

/**
 * Settings of one of the positive, negative and neutral buttons.
 */
public class ButtonParams {
    public int textColor = 0xFF007AFF;
}
