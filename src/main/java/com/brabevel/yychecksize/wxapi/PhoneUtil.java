package com.brabevel.yychecksize.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brabevel.yychecksize.AD.MyApp;

import java.util.UUID;

/**
 * Facts about the phone and the app: version, brand, model, Android version and the device ID
 * that identifies the user's account.
 */
public class PhoneUtil {
    private static final String PREFS = "phone_util";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * The versionName of this app, or "" when it cannot be read.
     */
    public static String getAPPVersionName() {
        try {
            Context context = MyApp.getContext();
            // versionName can be null when the manifest gives none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The user ID shown, copied and used to sign in: the ANDROID_ID of the device. When the system
     * gives none, a random UUID is created once and kept, so the ID stays the same.
     */
    public static String getIMEI(Context context) {
        // ANDROID_ID is checked first on every call, so the stored UUID is used only while the
        // system gives none.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A UUID is 36 characters. Removing the 4 dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // It is kept in this class's own prefs file, which YYPaySDK.loginOut does not clear,
            // so signing in again sends the same ID.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
