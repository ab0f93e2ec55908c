/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog.view.listener): only the members this app calls. */
package com.mylhyl.circledialog.view.listener;

import android.view.View;

/**
 * Called once with the body view inflated from the layout given to setBodyView.
 */
public interface OnCreateBodyViewListener {
    void onCreateBodyView(View view);
}
