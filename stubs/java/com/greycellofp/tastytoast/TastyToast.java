/* Stand-in for the unserved library TastyToast by greycellofp (package com.greycellofp.tastytoast): only the members this app calls. */
package com.greycellofp.tastytoast;

import android.app.Activity;
import android.widget.Toast;

/**
 * makeText prepares the message; show() shows it as a plain android.widget.Toast.
 * The style only chose the colours of the original toast; here it changes nothing.
 */
public class TastyToast {
    public static final int STYLE_ALERT = 0;

    private final Toast toast;

    private TastyToast(Toast toast) {
        this.toast = toast;
    }

    public static TastyToast makeText(Activity activity, String text, int style) {
        return new TastyToast(Toast.makeText(activity, text, Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
