/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.params): only the members this app calls. */
package com.mylhyl.circledialog.params;

/**
 * Settings of the list items.
 */
public class ItemsParams {
    public int textColor = 0xFF007AFF;
}
