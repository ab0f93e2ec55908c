/* Stand-in for the unserved library TastyToast by sdsmdg (package com.sdsmdg.tastytoast): only the members this app calls. */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/**
 * makeText shows the message at once as a plain android.widget.Toast (callers never call show()).
 * The type only chose the icon and colours of the original toast; here it changes nothing.
 */
public class TastyToast {
    public static final int LENGTH_LONG = 1;

    public static final int WARNING = 2;
    public static final int ERROR = 3;

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
