/* Stand-in for the unserved library AlertView (package com.bigkoo.alertview): only the members this app calls. */
package com.bigkoo.alertview;

/**
 * Told which button was clicked: o is the AlertView, position the index of the button in setDestructive order.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
