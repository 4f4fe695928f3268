/*
 * Stand-in for the maker's account server, which is not rebuilt: sign-in by device ID, the
 * account of a session, payment and account deletion, and the two web pages (private.html,
 * server.html) that live under the same address (ADSDK.HOST). It listens on loopback only and
 * keeps everything in memory. Payment always answers unpaid: the only way to make an account
 * paid is makePaid, called by a test itself.
 */
package accountservice;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountService {
    /** Answer code for a session the service does not know (expired or ended). */
    private static final int CODE_EXPIRED = 401;

    private final HttpServer mServer;
    /** Session ID to the device ID of its account. */
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    /** Device ID to the account's membership expiry; "" for a non-member. */
    private final Map<String, String> mAccounts = new ConcurrentHashMap<>();

    private AccountService(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts the service on loopback; port 0 takes a free port.
     */
    public static AccountService start(int port) throws IOException {
        return new AccountService(port);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Makes the account of deviceId a member until offTime (created if it does not exist yet).
     * For tests only: no request can do this.
     */
    public void makePaid(String deviceId, String offTime) {
        mAccounts.put(deviceId, offTime);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/private.html":
                send(exchange, 200, "text/html", page("隐私政策", "本应用只在本机保存您的图片和标注记录。登录时仅使用设备ID识别您的账号，不收集其他个人信息。"));
                return;
            case "/server.html":
                send(exchange, 200, "text/html", page("服务协议", "本应用提供图片尺寸标注、记录管理与会员服务。使用本应用即表示您同意本协议。"));
                return;
            case "/api/login": {
                String deviceId = query.getOrDefault("deviceId", "");
                mAccounts.putIfAbsent(deviceId, "");
                String session = UUID.randomUUID().toString();
                mSessions.put(session, deviceId);
                JSONObject json = account(deviceId);
                json.put("sessionId", session);
                sendJson(exchange, json);
                return;
            }
            case "/api/user":
            case "/api/pay":
            case "/api/delete":
                break;
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        String deviceId = mSessions.get(query.getOrDefault("session", ""));
        if (deviceId == null) {
            sendJson(exchange, answer(CODE_EXPIRED, "登录已过期"));
        } else if (path.equals("/api/user")) {
            sendJson(exchange, account(deviceId));
        } else if (path.equals("/api/pay")) {
            JSONObject json = answer(0, "支付未完成");
            json.put("paid", false);
            sendJson(exchange, json);
        } else {
            mAccounts.remove(deviceId);
            mSessions.values().removeIf(deviceId::equals);
            sendJson(exchange, answer(0, "账号已注销"));
        }
    }

    private JSONObject account(String deviceId) {
        String offTime = mAccounts.getOrDefault(deviceId, "");
        JSONObject json = answer(0, "");
        json.put("deviceId", deviceId);
        json.put("vip", !offTime.isEmpty());
        json.put("offTime", offTime);
        json.put("loginByWx", false);
        json.put("nickName", "");
        json.put("headImg", "");
        return json;
    }

    private static JSONObject answer(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json", json.toJSONString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
