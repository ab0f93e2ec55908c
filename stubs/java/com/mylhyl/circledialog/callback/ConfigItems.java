/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.callback): only the members this app calls. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ItemsParams;

/**
 * Lets the caller change the items settings; the builder calls onConfig at once with its own params.
 */
public abstract class ConfigItems {
    public abstract void onConfig(ItemsParams params);
}
