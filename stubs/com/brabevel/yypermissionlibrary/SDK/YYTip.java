/*
 * Stand-in for the maker's permission library (not available): a tip dialog with a message,
 * one confirming button and, when cancelable, a cancel button.
 */
package com.brabevel.yypermissionlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message and tells whether the user confirmed it.
 */
public class YYTip {

    private static final YYTip INSTANCE = new YYTip();

    public static YYTip getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the message. The button reports true; 取消 (or back, or a tap outside) reports false.
     *
     * @param context    the screen that shows the dialog
     * @param msg        the message
     * @param buttonText text of the confirming button
     * @param cancelable whether the tip can be declined (cancel button, back key, outside tap)
     * @param listener   told once with the user's answer
     */
    public void showMsgTip(Context context, String msg, String buttonText, boolean cancelable, final YYPerUtils.OnClickResult listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true);
                    }
                });
        if (cancelable) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.result(false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.result(false);
                }
            });
        }
        builder.show();
    }
}
