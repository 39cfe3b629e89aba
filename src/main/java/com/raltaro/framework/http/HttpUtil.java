/*
 * Sends a JSON body over a blocking HttpURLConnection and reads the reply as text. Every failure
 * path logs and returns null, so a caller needs only a null check.
 */
package com.raltaro.framework.http;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.utils.StreamUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求（须在子线程调用）
 */
public class HttpUtil {

    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * 以json为请求体POST到url，返回UTF-8应答文本；连接失败或HTTP状态非200时返回null
     */
    public static String doPost(String json, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect step waits up to 15 s and each read up to 30 s; a timeout reaches the
            // catch and becomes null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream finishes the body, and getResponseCode then waits for the
            // server's reply.
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as failure, including other 2xx codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                YLog.e(TAG, url + " HTTP " + conn.getResponseCode());
                return null;
            }
            return StreamUtil.inputStreamToString(conn.getInputStream(), "UTF-8");
        } catch (Exception e) {
            // A call made on Android's main thread throws a network-on-main-thread exception,
            // which also lands here and returns null.
            YLog.e(TAG, url + " " + e);
            return null;
        } finally {
            // disconnect runs on every path, including the returns inside try and catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
