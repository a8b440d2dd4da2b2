/*
 * JSON helpers on org.json, and Gson for jsonToClass. The value readers return "" or 0 when the
 * text is not JSON or the key is missing, so callers can compare the result directly.
 */
package com.rallabex.sdk.base.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static <T> T jsonToClass(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static String getStringValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    public static int getIntValue(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
