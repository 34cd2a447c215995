package com.cyrivel.utils;

import com.cyrivel.socket.client.handler.ILogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP请求
 */
public class HttpUtil {

    private static final int TIMEOUT_MILLS = 5000;

    /**
     * GET请求，返回响应体；连接失败或状态码不是200时返回null
     */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MILLS);
            conn.setReadTimeout(TIMEOUT_MILLS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ILogger.Instance.e("GET " + url + " returned " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            ILogger.Instance.e("GET " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
