/*
 * Stand-in for com.afollestad.bridge.Form, written from this app's callers alone: the fields of a
 * form-urlencoded request body, kept in the order they are added. A null value is sent empty.
 */
package com.afollestad.bridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Form {

    private final StringBuilder encoded = new StringBuilder();

    public Form add(String name, Object value) {
        if (encoded.length() > 0) {
            encoded.append('&');
        }
        encoded.append(encode(name)).append('=').append(encode(value == null ? "" : value.toString()));
        return this;
    }

    String encode() {
        return encoded.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
