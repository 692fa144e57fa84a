/*
 * Reports whether the device's Android API level is at least the given level.
 */
package com.obbetix.ap2_internal.SmartBaggage.Helper;

import android.os.Build;

public class CheckVersionCode {

    public static final boolean allowUseFeatureInThisVersion(int version_code) {
        return Build.VERSION.SDK_INT >= version_code;
    }

}
