package com.brabevel.yychecksize.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Confirm dialogs with an optional cancel and an optional sure button.
 */
public class LayoutDialogUtil {

    /**
     * Shows a confirm dialog. The cancel button reports false and the sure button true; closing
     * the dialog without a button (back key or outside touch, when cancelable) reports nothing.
     */
    public static void showSureDialog(Context context, boolean cancelable, String title, String msg,
                                      boolean showCancel, boolean showSure, String cancelText,
                                      String sureText, final OnResultClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable);
        // A hidden button gives no way to report that result.
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the listener runs, so the listener may open
                    // another dialog or close the screen.
                    dialog.dismiss();
                    listener.result(false);
                }
            });
        }
        if (showSure) {
            builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.result(true);
                }
            });
        }
        AlertDialog dialog = builder.create();
        // setCancelable only covers the back key, so outside touches are set separately to the
        // same value.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public interface OnResultClickListener {
        void result(boolean isDeter);
    }
}
