/*
 * Tells whether the installed app is marked debuggable.
 */
package com.brabevel.yychecksize.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {
    /**
     * True for a debuggable (debug) build.
     */
    public static boolean isDebugVersion(Context context) {
        // Masking isolates that one bit, so other flags never change the answer.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
