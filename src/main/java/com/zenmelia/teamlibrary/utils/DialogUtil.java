package com.zenmelia.teamlibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/** The library's dialogs: alerts with one or two buttons, and a sheet at the bottom holding a view. */
public class DialogUtil {

    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive,
                                             DialogInterface.OnClickListener listener) {
        return getAlertDialog(context, title, msg, positive, null, listener, null);
    }

    /** negative may be null (one button); the negative button only closes the dialog. */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive, String negative,
                                             DialogInterface.OnClickListener listener) {
        return getAlertDialog(context, title, msg, positive, negative, listener, null);
    }

    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive, String negative,
                                             DialogInterface.OnClickListener listener,
                                             DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(positive, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        return builder.create();
    }

    /** A dialog at the bottom of the screen showing the view. */
    public static Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
