/*
 * The screen's size in pixels, from the application's display metrics.
 */
package com.rallabex.sdk.base.utils;

public class ScreenUtils {

    public static int getScreenWidth() {
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
