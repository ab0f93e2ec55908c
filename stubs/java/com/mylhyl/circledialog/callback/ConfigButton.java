/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.callback): only the members this app calls. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

/**
 * Lets the caller change the button settings; the builder calls onConfig at once with its own params.
 */
public abstract class ConfigButton {
    public abstract void onConfig(ButtonParams params);
}
