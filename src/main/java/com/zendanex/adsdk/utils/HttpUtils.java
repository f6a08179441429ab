/*
 * Wraps HttpURLConnection for blocking GET and form POST requests, both returning the body through
 * readBody. Failures, including non-2xx statuses, become null and are logged only when AdLog is
 * enabled. Callers therefore cannot tell a network error from an error status. The connection is
 * disconnected whenever it was opened.
 */
package com.zendanex.adsdk.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; each returns the response body, or null when the call fails or the server
 * answers with an error status.
 */
public class HttpUtils {
    /**
     * This applies separately to connecting and to each read, so one call can take longer than 15
     * s in total.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GET of url; a non-empty query is appended to it.
     */
    public static String get(String url, String query) {
        if (!TextUtils.isEmpty(query)) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            return readBody(conn);
        } catch (Exception e) {
            if (AdLog.isEnabled())
                AdLog.e("HttpUtils.get failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POST of a form body such as "id=42&usage=1".
     */
    public static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // The body must already be form-encoded; it is sent unchanged as UTF-8 bytes.
            out.write(body.getBytes("UTF-8"));
            out.close();
            return readBody(conn);
        } catch (Exception e) {
            if (AdLog.isEnabled())
                AdLog.e("HttpUtils.post failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection conn) throws Exception {
        // A status such as 404 gives 404 / 100 = 4, so null is returned without reading the body.
        if (conn.getResponseCode() / 100 != 2) {
            return null;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        in.close();
        // Bytes are collected first and decoded once, so a UTF-8 character split across two
        // 4096-byte reads still decodes correctly.
        return buffer.toString("UTF-8");
    }
}
