package com.brabevel.yychecksize.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    /**
     * Starts the given screen. A context that is not an Activity has no task to start it in, so
     * the intent then asks for a new task.
     */
    public static void skipActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
