/*
 * Stand-in for the maker's view library (not available): short Toast messages shown without a
 * context at the call site. The application context is handed over once by the app's start.
 */
package com.brabevel.yyviewsdklibrary.Dialog.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context sContext;

    /**
     * Called by the Application at start; keeps the application context for later toasts.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void success(String msg) {
        show(msg);
    }

    public static void err(String msg) {
        show(msg);
    }

    public static void warning(String msg) {
        show(msg);
    }

    private static void show(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
