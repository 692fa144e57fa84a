/*
 * Stand-in for the Crashlytics kit (crash reporting): not served; it only lets Fabric.with take it.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
