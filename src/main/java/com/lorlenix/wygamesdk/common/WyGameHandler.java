package com.lorlenix.wygamesdk.common;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.MetaDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The game's pending login and pay answers, and the one way to the WY server.
 */
public class WyGameHandler {
    /**
     * The answer of the login in progress.
     */
    public static IResult<LoginInfo> sLoginCallbackListener;
    /**
     * The answer of the payment in progress.
     */
    public static IResult<String> sPayCallbackListener;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * POSTs the body as JSON to the manifest's wy_server_url plus the action on a worker thread.
     * The answer {"code","msg","data"} comes back on the main thread: code 0 gives its data,
     * anything else, or a failed request, its message.
     */
    public static void post(final String action, final JSONObject body, final IResult<JSONObject> result) {
        final String url = MetaDataUtil.meta("wy_server_url") + action;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = request(url, body);
                } catch (Exception e) {
                    LogUtil.error(action + " failed: " + e);
                    answer = new JSONObject();
                    answer.put("code", -1);
                    answer.put("msg", "网络请求失败，请稍后重试");
                }
                final JSONObject reply = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply.getIntValue("code") == 0) {
                            JSONObject data = reply.getJSONObject("data");
                            result.onSuccess(data == null ? new JSONObject() : data);
                        } else {
                            result.onFail(reply.getString("msg"));
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject request(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
