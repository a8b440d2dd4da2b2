/*
 * Holds the application Context for the SDK's static helpers. WanApplication sets it at start,
 * and getContext returns it to every class that has no Context of its own.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;

public class AppUtils {

    private static Context context;

    public static void init(Context context) {
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
