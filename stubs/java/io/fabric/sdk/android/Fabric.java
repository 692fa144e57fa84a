/*
 * Stand-in for Fabric (crash reporting): the real SDK is discontinued and not served. with() accepts
 * the kits and does nothing, so nothing is reported.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
