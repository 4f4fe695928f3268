package com.brabevel.yychecksize.Util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for full-screen pages.
 */
public class StateBarUtil {

    /**
     * Makes the status bar transparent and lays the content out behind it.
     */
    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag would override the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN puts content under the status bar. LAYOUT_STABLE keeps the insets
        // fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Adds the status bar height to the view's top padding, so its content starts below the
     * status bar after immersive.
     */
    public static void setPadding(Activity activity, View view) {
        // This adds to the current padding, so calling it twice adds the height twice. Example:
        // top 16 px plus a 72 px bar gives 88 px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimen is not found, and then nothing is added.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
