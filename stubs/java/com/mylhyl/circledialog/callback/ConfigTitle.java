/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.callback): only the members this app calls. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TitleParams;

/**
 * Lets the caller change the title settings; the builder calls onConfig at once with its own params.
 */
public abstract class ConfigTitle {
    public abstract void onConfig(TitleParams params);
}
