package com.galmeto.kkcommon.http;

import android.content.Context;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends POST requests on a background thread and reports to a KKResponseHandler: a 2xx answer is a
 * success with the body, anything else (or no answer) a failure.
 */
public class KKAsyncHttpClient {
    private static final String TAG = "KKAsyncHttpClient";

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void post(final String url, final KKParamContext params, final KKResponseHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(url, params, handler);
            }
        });
    }

    /**
     * A multipart post; the context and the content type are not needed, the body says its type.
     */
    public void post(Context context, String url, KKMultipartParamContext params, String contentType,
                     KKResponseHandler handler) {
        post(url, params, handler);
    }

    /**
     * The time of a timed upload is already part of its signed policy, so the request is the same.
     */
    public void post(Context context, String url, KKMultipartParamContext params, String contentType,
                     KKResponseHandler handler, long time) {
        post(url, params, handler);
    }

    private static void send(String url, KKParamContext params, KKResponseHandler handler) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (params instanceof KKMultipartParamContext) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                        + KKMultipartParamContext.BOUNDARY);
                OutputStream out = conn.getOutputStream();
                ((KKMultipartParamContext) params).writeTo(out);
                out.close();
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write((params == null ? "" : params.encode()).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? null : read(in);
            if (handler != null) {
                if (code >= 200 && code < 300) {
                    handler.sendSuccess(body);
                } else {
                    handler.sendFailure(new IOException("HTTP " + code), body);
                }
            }
        } catch (IOException e) {
            DebugLog.logError(TAG, "post " + url + " failed: " + e);
            if (handler != null) {
                handler.sendFailure(e, null);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
