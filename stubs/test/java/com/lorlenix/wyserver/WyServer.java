// Stand-in for the WY platform server (a game's server, which can't be had here): the protocol
// that the SDK's WyGameHandler speaks, on 127.0.0.1 and in memory. Test side only.
// POST /<action> with a JSON body answers {"code":0|n,"msg":"...","data":{...}}.
package com.lorlenix.wyserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WyServer {
    public static final String SERVICE_PHONE = "400-820-1001";
    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private final String appId;
    private final String appSecret;
    private final HttpServer server;
    /** Accounts by their WY uid, and the same accounts by channel and channel uid. */
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, JSONObject> channelAccounts = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int lastId;

    /** Serves on 127.0.0.1 at this port, knowing one app: this id and secret. */
    public WyServer(int port, String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JSONObject getOrder(String orderId) {
        return orders.get(orderId);
    }

    /** The account's latest role report, or null. */
    public synchronized JSONObject getRole(String uid) {
        JSONObject account = accounts.get(uid);
        return account == null ? null : account.getJSONObject("role");
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String action = exchange.getRequestURI().getPath().substring(1);
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(action, body == null ? new JSONObject() : body);
        } catch (RuntimeException e) {
            answer = refuse(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String action, JSONObject body) {
        switch (action) {
            case "init":
                if (!appId.equals(body.getString("appid")) || !appSecret.equals(body.getString("appkey"))) {
                    return refuse(1001, "应用不存在或密钥错误");
                }
                return success(new JSONObject().fluentPut("service_phone", SERVICE_PHONE));
            case "login":
                return login(body);
            case "order": {
                if (!accounts.containsKey(body.getString("uid"))) {
                    return refuse(1003, "用户不存在");
                }
                String orderId = "WY" + (++lastId);
                orders.put(orderId, body);
                return success(new JSONObject().fluentPut("orderId", orderId));
            }
            case "realname":
                return realName(body);
            case "role": {
                JSONObject account = accounts.get(body.getString("uid"));
                if (account == null) {
                    return refuse(1003, "用户不存在");
                }
                account.put("role", body);
                return success(new JSONObject());
            }
            default:
                return refuse(404, "unknown action " + action);
        }
    }

    private JSONObject login(JSONObject body) {
        String uid = body.getString("uid");
        String session = body.getString("session");
        if (uid == null || uid.isEmpty() || session == null || session.isEmpty()) {
            return refuse(1002, "登录信息不完整");
        }
        String key = body.getString("src") + ":" + uid;
        JSONObject account = channelAccounts.get(key);
        boolean isNew = account == null;
        if (isNew) {
            account = new JSONObject().fluentPut("uid", String.valueOf(100000 + (++lastId)));
            channelAccounts.put(key, account);
            accounts.put(account.getString("uid"), account);
        }
        account.put("token", UUID.randomUUID().toString());
        return success(new JSONObject().fluentPut("uid", account.getString("uid"))
                .fluentPut("token", account.getString("token")).fluentPut("isNew", isNew));
    }

    private JSONObject realName(JSONObject body) {
        JSONObject account = accounts.get(body.getString("uid"));
        if (account == null || !account.getString("token").equals(body.getString("token"))) {
            return refuse(1004, "登录已失效，请重新登录");
        }
        String name = body.getString("name");
        if (name == null || name.isEmpty()) {
            return refuse(1005, "请输入真实姓名");
        }
        String idNumber = body.getString("idNumber");
        LocalDate birth = null;
        if (idNumber != null && idNumber.matches("\\d{17}[\\dX]")) {
            try {
                birth = LocalDate.parse(idNumber.substring(6, 14), BIRTH_DATE);
            } catch (DateTimeParseException e) {
                birth = null;
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            return refuse(1006, "身份证号码格式错误");
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        return success(new JSONObject().fluentPut("uid", account.getString("uid")).fluentPut("age", age));
    }

    private static JSONObject success(JSONObject data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "ok").fluentPut("data", data);
    }

    private static JSONObject refuse(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }
}
