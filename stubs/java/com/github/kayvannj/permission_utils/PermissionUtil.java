/*
 * Stand-in for com.github.kayvannj.permission_utils.PermissionUtil, which no registry serves here.
 * Written from this app's callers alone (EvidenceActivity), on ActivityCompat: asks for permissions
 * and runs onAllGranted or onAnyDenied for the answer to its own request code.
 */
package com.github.kayvannj.permission_utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static PermissionRequestObject with(Activity activity) {
        return new PermissionRequestObject(activity);
    }

    public static class PermissionRequestObject {

        private final Activity activity;
        private String[] permissions = new String[0];
        private Func allGranted, anyDenied;
        private int requestCode = -1;

        PermissionRequestObject(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequestObject request(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequestObject onAllGranted(Func func) {
            allGranted = func;
            return this;
        }

        public PermissionRequestObject onAnyDenied(Func func) {
            anyDenied = func;
            return this;
        }

        /**
         * Runs onAllGranted at once when every permission is held, else asks the user with this
         * request code.
         */
        public PermissionRequestObject ask(int requestCode) {
            this.requestCode = requestCode;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    return this;
                }
            }
            run(allGranted);
            return this;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            run(granted ? allGranted : anyDenied);
        }

        private static void run(Func func) {
            if (func != null) {
                func.call();
            }
        }
    }
}
