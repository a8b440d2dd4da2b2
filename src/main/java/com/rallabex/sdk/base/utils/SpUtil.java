/*
 * Keeps the SDK's small values in one SharedPreferences file of the application Context. put
 * stores a value by its type (String, Integer, Long, Boolean, Float); get reads by the type of
 * the default it is given and returns that default when nothing is stored.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final String SP_NAME = "wan_sdk";

    //是否同意过权限说明
    private static final String KEY_AGREE_PERMISSION = "agree_permission";

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean hasAgreePermission() {
        return (boolean) get(KEY_AGREE_PERMISSION, false);
    }

    public static void setAgreePermission(boolean agree) {
        put(KEY_AGREE_PERMISSION, agree);
    }
}
