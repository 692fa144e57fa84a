/*
 * Stand-in for com.github.kayvannj.permission_utils.Func, written from this app's callers alone:
 * the action run when permissions are granted or denied.
 */
package com.github.kayvannj.permission_utils;

public abstract class Func {

    protected abstract void call();
}
