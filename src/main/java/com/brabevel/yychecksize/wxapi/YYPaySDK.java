package com.brabevel.yychecksize.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.Util.ActivityUtil;
import com.brabevel.yychecksize.Util.LayoutDialogUtil;

/**
 * The signed-in account as stored on the phone (session, membership, expiry, WeChat name and
 * avatar), the membership prompt, and login and logout.
 */
public class YYPaySDK {
    private static final String PREFS = "yy_pay_sdk";
    private static final String KEY_SESSION = "sessionId";
    private static final String KEY_VIP = "vip";
    private static final String KEY_OFF_TIME = "offTime";
    private static final String KEY_LOGIN_BY_WX = "loginByWx";
    private static final String KEY_WX_NICK_NAME = "wxNickName";
    private static final String KEY_WX_IMG = "wxImg";

    /**
     * Created lazily in getInstance. The stored state lives in SharedPreferences, not in the
     * instance.
     */
    private static YYPaySDK sInstance;

    public static synchronized YYPaySDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYPaySDK();
        }
        return sInstance;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getVip(Context context) {
        return sp(context).getBoolean(KEY_VIP, false);
    }

    /**
     * The session of the signed-in account; "" when logged out.
     */
    public static String getSessionID(Context context) {
        // "" means logged out. Callers test it with TextUtils.isEmpty.
        return sp(context).getString(KEY_SESSION, "");
    }

    public static boolean getLoginByWx(Context context) {
        return sp(context).getBoolean(KEY_LOGIN_BY_WX, false);
    }

    public static String getWxNickName(Context context) {
        return sp(context).getString(KEY_WX_NICK_NAME, "");
    }

    public static String getWxImg(Context context) {
        return sp(context).getString(KEY_WX_IMG, "");
    }

    /**
     * The membership expiry as the service gives it; "" for non-members.
     */
    public static String getOffTime(Context context) {
        return sp(context).getString(KEY_OFF_TIME, "");
    }

    public static void setSessionID(Context context, String sessionId) {
        sp(context).edit().putString(KEY_SESSION, sessionId).apply();
    }

    /**
     * Stores the account fields of a service answer (vip, offTime, loginByWx, nickName, headImg);
     * a missing text field is stored as absent, so its getter gives "".
     */
    public static void setAccount(Context context, JSONObject account) {
        // All fields go through one editor, so readers see the whole new account at once.
        // getBooleanValue gives false for a missing field.
        sp(context).edit()
                .putBoolean(KEY_VIP, account.getBooleanValue("vip"))
                .putString(KEY_OFF_TIME, account.getString("offTime"))
                .putBoolean(KEY_LOGIN_BY_WX, account.getBooleanValue("loginByWx"))
                .putString(KEY_WX_NICK_NAME, account.getString("nickName"))
                .putString(KEY_WX_IMG, account.getString("headImg"))
                .apply();
    }

    /**
     * Tells a non-member that the function needs membership. 开通会员 opens the pay screen, or the
     * login screen first when no one is signed in.
     */
    public static void checkVIP(final Context context, String msg) {
        LayoutDialogUtil.showSureDialog(context, true, "温馨提示", msg, true, true, "取消", "开通会员", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean isDeter) {
                if (isDeter) {
                    // The session is checked at the tap, not when the dialog opened, so a login
                    // meanwhile leads to the pay screen.
                    if (TextUtils.isEmpty(getSessionID(MyApp.getContext()))) {
                        ActivityUtil.skipActivity(context, LoginActivity.class);
                    } else {
                        ActivityUtil.skipActivity(context, PayVIPActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Opens the login screen when no one is signed in.
     *
     * @return true when it opened the login screen, false when a user is signed in
     */
    public boolean checkLogin(Activity activity) {
        // This uses the application context for the lookup, so any Activity gives the same answer.
        if (TextUtils.isEmpty(getSessionID(MyApp.getContext()))) {
            ActivityUtil.skipActivity(activity, LoginActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Logs out on this phone: forgets the session and the stored account state.
     */
    public void loginOut() {
        // clear removes every key in this file, the session included, so all getters fall back to
        // their defaults: not vip and "" texts.
        sp(MyApp.getContext()).edit().clear().apply();
    }
}
