/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.callback): only the members this app calls. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

/**
 * Lets the caller change the text settings; the builder calls onConfig at once with its own params.
 */
public abstract class ConfigText {
    public abstract void onConfig(TextParams params);
}
