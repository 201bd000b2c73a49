package eu.solrivex.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    // True when every one of the permissions is granted.
    public static boolean checkPermissions(Context context, String[] permissions) {
        // An empty array gives true, since nothing needs granting.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // True when the request got answers and all of them are grants.
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array comes back when the request was cancelled. It counts as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
