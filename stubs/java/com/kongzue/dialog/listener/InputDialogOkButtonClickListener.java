/* Stand-in for the unserved library kongzue Dialog v2 (package com.kongzue.dialog.listener): only the members this app calls. */
package com.kongzue.dialog.listener;

import android.app.Dialog;

/**
 * Told the typed text when OK is clicked; dialog is the input dialog itself.
 */
public interface InputDialogOkButtonClickListener {
    void onClick(Dialog dialog, String inputText);
}
