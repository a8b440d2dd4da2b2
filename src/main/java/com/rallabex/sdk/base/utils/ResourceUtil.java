/*
 * Finds the SDK's resources by name in the application's package, so the code needs no R class.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
