package com.brabevel.yychecksize.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in SharedPreferences.
 */
public class DataUtil {
    private static final String SP_NAME = "DataUtil";
    /**
     * The key text is what existing installs have stored. Renaming it makes getFisrtData report
     * true again for them.
     */
    private static final String KEY_FIRST = "fisrtData";

    /**
     * True until setFisrtData stores false: the first launch has not been set up yet.
     */
    public static boolean getFisrtData(Context context) {
        return getSp(context).getBoolean(KEY_FIRST, true);
    }

    public static void setFisrtData(Context context, boolean value) {
        // apply writes to disk in the background. Reads made after it already see the new value.
        getSp(context).edit().putBoolean(KEY_FIRST, value).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
