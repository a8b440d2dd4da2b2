/*
 * Runtime permission checks for InitImpl.
 */
package com.rallabex.sdk.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks only the current grant state, so a permission that was denied or never requested gives
 * false.
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
