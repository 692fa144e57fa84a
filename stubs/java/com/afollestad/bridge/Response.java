/*
 * Stand-in for com.afollestad.bridge.Response, written from this app's callers alone: the status
 * and body of a finished request.
 */
package com.afollestad.bridge;

import java.nio.charset.Charset;

public class Response {

    private final String url;
    private final int code;
    private final byte[] data;

    Response(String url, int code, byte[] data) {
        this.url = url;
        this.code = code;
        this.data = data;
    }

    int code() {
        return code;
    }

    public String asString() {
        return new String(data, Charset.forName("UTF-8"));
    }

    @Override
    public String toString() {
        return "Response " + code + " from " + url + " (" + data.length + " bytes)";
    }
}
