/*
 * Stand-in for com.afollestad.bridge.ResponseConvertCallback, written from this app's callers
 * alone: receives the converted body, or the exception when the request failed.
 */
package com.afollestad.bridge;

public interface ResponseConvertCallback<T> {

    void onResponse(Response response, T object, BridgeException e);
}
