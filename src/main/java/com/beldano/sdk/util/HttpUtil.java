package com.beldano.sdk.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {
    /**
     * The sign's base string: "k1=v1&k2=v2" in the map's own order (callers sort it first).
     */
    public static String getParamStr(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) return "";
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Synchronous POST of a JSON body, the token in the "token" header. Answers the HTTP status
     * code as a String, "-1" when the request fails.
     */
    public static String sendPost(String url, String token, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("token", token);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return String.valueOf(conn.getResponseCode());
        } catch (Throwable e) {
            LogTool.e(e);
            return "-1";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
