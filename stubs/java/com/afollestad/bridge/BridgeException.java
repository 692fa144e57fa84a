/*
 * Stand-in for com.afollestad.bridge.BridgeException, written from this app's callers alone: why a
 * request failed.
 */
package com.afollestad.bridge;

public class BridgeException extends Exception {

    BridgeException(String message) {
        super(message);
    }

    BridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
