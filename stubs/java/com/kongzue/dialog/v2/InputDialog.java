/* Stand-in for the unserved library kongzue Dialog v2 (package com.kongzue.dialog.v2): only the members this app calls. */
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;

/**
 * An android.app.AlertDialog with the title, the message (when not null), an EditText and the buttons
 * 确定 (OK) and 取消 (cancel). OK passes the typed text to the listener and then the dialog closes;
 * cancel only closes it.
 */
public class InputDialog {
    private final AlertDialog alertDialog;

    private InputDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public static InputDialog show(Context context, String title, String message,
                                   final InputDialogOkButtonClickListener listener) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick((Dialog) dialog, input.getText().toString());
                        }
                    }
                });
        if (message != null) {
            builder.setMessage(message);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return new InputDialog(dialog);
    }
}
