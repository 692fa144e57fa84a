/*
 * Declares a class whose only member is a log-tag constant.
 */
package com.obbetix.ap2_internal.Notification;

public class MyFirebaseInstanceIDService   {

    private static final String TAG = "MyFirebaseIIDService";
}
