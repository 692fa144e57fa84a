/*
 * Stand-in for the Bridge HTTP library (com.afollestad.bridge), which no registry serves here.
 * Written from this app's callers alone (SmartBaggage): only the members they call. A request runs
 * on its own thread over HttpURLConnection and its callback runs once on the main thread.
 */
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Bridge {

    private final String method;
    private final String url;
    private Form form;

    private Bridge(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static Bridge get(String url) {
        return new Bridge("GET", url);
    }

    public static Bridge post(String url) {
        return new Bridge("POST", url);
    }

    public Bridge body(Form form) {
        this.form = form;
        return this;
    }

    /**
     * Sends the request in the background; the callback gets the body text, or a BridgeException
     * when the request fails or the server answers with a status outside 2xx.
     */
    public void asString(final ResponseConvertCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                BridgeException error = null;
                try {
                    response = execute();
                    if (response.code() < 200 || response.code() > 299) {
                        error = new BridgeException(response.toString());
                    }
                } catch (Exception e) {
                    error = new BridgeException(method + " " + url + " failed: " + e, e);
                }
                final Response r = response;
                final BridgeException ex = error;
                final String body = ex == null ? r.asString() : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(r, body, ex);
                    }
                });
            }
        }).start();
    }

    private Response execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            if (form != null) {
                byte[] data = form.encode().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                in.close();
            }
            return new Response(url, code, buf.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
