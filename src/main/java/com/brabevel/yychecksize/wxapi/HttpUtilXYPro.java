package com.brabevel.yychecksize.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brabevel.yychecksize.AD.ADSDK;
import com.brabevel.yychecksize.AD.MyApp;
import com.brabevel.yychecksize.AD.OnBasicListener;
import com.brabevel.yychecksize.Util.BackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the account service at ADSDK.HOST: sign-in by device ID, the account of the stored
 * session, payment and account deletion. Each request runs on a background thread and reports on
 * the main thread. The service answers JSON with "code" 0, or CODE_EXPIRED for a session it does
 * not know (expired or ended); such a session is then cleared on the phone.
 */
public class HttpUtilXYPro {
    /**
     * This is compared with the "code" field of the JSON body. An HTTP 401 status never reaches
     * here, because request throws on any status but 200.
     */
    private static final int CODE_EXPIRED = 401;
    private static final String NET_ERROR = "网络连接失败，请稍后重试";
    private static final String EXPIRED = "您的登录信息已过期，请重新登录！";
    private static HttpUtilXYPro sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnOffLine {
        void result(boolean isOffLine);
    }

    /**
     * Created lazily. synchronized keeps two threads from creating two instances.
     */
    public static synchronized HttpUtilXYPro getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtilXYPro();
        }
        return sInstance;
    }

    /**
     * Fetches the account of the stored session and stores its membership. An unknown session is
     * cleared and reported through onOffLine; otherwise listener gets the outcome.
     */
    public void findUserBean(final OnBasicListener listener, final OnOffLine onOffLine) {
        // The session is read before the request so that the answer can be matched to it
        // afterwards.
        final String session = YYPaySDK.getSessionID(MyApp.getContext());
        BackgroundExecutor.execute(() -> {
            try {
                JSONObject json = request("GET", "/api/user", "session", session);
                if (json.getIntValue("code") == CODE_EXPIRED) {
                    // The session is cleared on the background thread. Only onOffLine is posted to
                    // the main thread, and listener is not called.
                    YYPaySDK.getInstance().loginOut();
                    mHandler.post(() -> onOffLine.result(true));
                    return;
                }
                if (json.getIntValue("code") != 0) {
                    answer(listener, false, json.getString("msg"));
                    return;
                }
                // A logout (or a new login) while the request ran: the answer is not this user's.
                if (!session.equals(YYPaySDK.getSessionID(MyApp.getContext()))) {
                    answer(listener, false, "");
                    return;
                }
                // Membership is stored here, on the background thread, before the listener hears
                // success.
                YYPaySDK.setAccount(MyApp.getContext(), json);
                mHandler.post(() -> listener.result(true, ""));
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(() -> listener.result(false, NET_ERROR));
            }
        });
    }

    /**
     * Signs in with the device ID; on success stores the new session and the account.
     */
    public void login(final String deviceId, final OnBasicListener listener) {
        BackgroundExecutor.execute(() -> {
            try {
                // On sign-in the device ID goes as a query parameter, and the answer must carry
                // "sessionId".
                JSONObject json = request("POST", "/api/login", "deviceId", deviceId);
                if (json.getIntValue("code") != 0) {
                    answer(listener, false, json.getString("msg"));
                    return;
                }
                // Session and account are both stored before the listener is posted, so a screen
                // closing on success finds them in place.
                YYPaySDK.setSessionID(MyApp.getContext(), json.getString("sessionId"));
                YYPaySDK.setAccount(MyApp.getContext(), json);
                answer(listener, true, "登录成功");
            } catch (Exception e) {
                e.printStackTrace();
                answer(listener, false, NET_ERROR);
            }
        });
    }

    /**
     * Asks the service to buy membership for the stored session. isSuccess is true only when it
     * answers paid; the account is then fetched again so the new membership is stored.
     */
    public void pay(final OnBasicListener listener) {
        sessionRequest("/api/pay", json -> {
            if (json.getBooleanValue("paid")) {
                // Success is reported only after the account is fetched again. If the session is
                // unknown by then, the user sees EXPIRED as a failure.
                findUserBean(listener, isOffLine -> listener.result(false, EXPIRED));
            } else {
                listener.result(false, json.getString("msg"));
            }
        }, listener);
    }

    /**
     * Deletes the account of the stored session; the service ends the session and the account
     * state on the phone is cleared.
     */
    public void deleteUser(final OnBasicListener listener) {
        sessionRequest("/api/delete", json -> {
            YYPaySDK.getInstance().loginOut();
            listener.result(true, json.getString("msg"));
        }, listener);
    }

    private interface OnAnswer {
        void answer(JSONObject json);
    }

    /**
     * POSTs the stored session to path. Any answer but an unknown session goes to onAnswer; an
     * unknown session is cleared and reported as a failure, as is a network error.
     */
    private void sessionRequest(final String path, final OnAnswer onAnswer, final OnBasicListener listener) {
        // The session is read on the caller's thread. A logged-out phone sends "".
        final String session = YYPaySDK.getSessionID(MyApp.getContext());
        BackgroundExecutor.execute(() -> {
            try {
                JSONObject json = request("POST", path, "session", session);
                if (json.getIntValue("code") == CODE_EXPIRED) {
                    YYPaySDK.getInstance().loginOut();
                    answer(listener, false, EXPIRED);
                } else {
                    // onAnswer runs on the main thread with any code other than CODE_EXPIRED, 0 or
                    // not.
                    mHandler.post(() -> onAnswer.answer(json));
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer(listener, false, NET_ERROR);
            }
        });
    }

    private void answer(final OnBasicListener listener, final boolean isSuccess, final String msg) {
        mHandler.post(() -> listener.result(isSuccess, msg));
    }

    /**
     * Sends one request with the given name/value pairs as query parameters and parses the JSON
     * answer.
     */
    private static JSONObject request(String method, String path, String... params) throws IOException {
        StringBuilder url = new StringBuilder(ADSDK.HOST).append(path);
        // params must come in name/value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. Example: ("session", "a b") appends "?session=a+b".
        for (int i = 0; i < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setRequestMethod(method);
            // The connect and read limits are 10 s each, so one request can take about 20 s before
            // failing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any other status becomes an IOException, which the callers report as NET_ERROR.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return JSON.parseObject(out.toString("UTF-8"));
        } finally {
            // This runs on every path, including the exception thrown for a non-200 status.
            conn.disconnect();
        }
    }
}
