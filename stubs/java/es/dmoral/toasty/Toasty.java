/* Stand-in for the unserved library Toasty (package es.dmoral.toasty): only the members this app calls. */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * error returns a plain android.widget.Toast with the message; the caller shows it.
 * The red error look of the original is not drawn.
 */
public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
