/*
 * Builds the back end's addresses and sends the SDK's signed requests through WanRequest. Each
 * address is Constants.SDK_HOST + path + "?channel_id=<id>&sign=", so the sign that
 * WanRequest.post appends ends the query.
 */
package com.rallabex.sdk.base.http;

import android.content.Context;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;

import java.util.Map;

public class WanRequestHelper {

    //初始化接口
    public static final String URL_INIT = "/sdk/init";

    //权限说明接口
    public static final String URL_PERMISSION = "/sdk/permission";

    public static void init(Context context, Map<String, Object> params, HttpCallback httpCallback) {
        WanRequest.getInstance().post(context, getUrl(URL_INIT), params, true, httpCallback);
    }

    public static void getPermission(Context context, Map<String, Object> params, HttpCallback httpCallback) {
        WanRequest.getInstance().post(context, getUrl(URL_PERMISSION), params, true, httpCallback);
    }

    private static String getUrl(String path) {
        return Constants.SDK_HOST + path + "?channel_id=" + Constants.SDK_CHANNEL_ID + "&sign=";
    }
}
