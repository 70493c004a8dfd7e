/*
 * Checks runtime permissions for an activity and reads permission request results. Before API 23
 * permissions are granted at install, so the checks there return true.
 */
package com.valvidex.notificationcalendar.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    public static boolean hasPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static boolean hasPermissions(Activity activity, String ...permissions) {
        boolean isGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first permission not granted; an empty list leaves the result true.
            for (String permission : permissions) {
                isGranted = activity.checkSelfPermission(permission) ==
                            PackageManager.PERMISSION_GRANTED;

                if (!isGranted) {
                    break;
                }
            }
        } else {
            isGranted = true;
        }

        return isGranted;
    }

    public static boolean allGranted(int[] grantResults) {
        boolean allGranted = true;

        // Only an explicit PERMISSION_DENIED fails the check, so an empty results array counts as
        // all granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }

        return allGranted;
    }
}
