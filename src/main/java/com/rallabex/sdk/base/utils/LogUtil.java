/*
 * Writes the SDK's log lines through android.util.Log under one tag.
 */
package com.rallabex.sdk.base.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "WanSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
