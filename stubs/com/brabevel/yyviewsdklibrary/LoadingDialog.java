/*
 * Stand-in for the maker's view library (not available): a modal loading dialog (spinner and
 * message) shown while long work runs; one at a time, closed by hidden().
 */
package com.brabevel.yyviewsdklibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {
    private static Dialog sDialog;

    /**
     * Where the dialog is placed on the screen.
     */
    public enum DialogType {
        CENTER(Gravity.CENTER);

        final int gravity;

        DialogType(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * Shows the loading dialog with the message, replacing one that is still open.
     */
    public static void show(Context context, DialogType type, boolean cancelable, String msg) {
        hidden();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (24 * dp);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * dp);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(15);
        text.setPadding(0, (int) (12 * dp), 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(type.gravity);
        dialog.show();
        sDialog = dialog;
    }

    /**
     * Closes the loading dialog if one is open.
     */
    public static void hidden() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
