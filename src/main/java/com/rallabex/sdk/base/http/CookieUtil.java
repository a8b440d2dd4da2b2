/*
 * Keeps the cookies that the back end sets, per host, in SharedPreferences and sends them back.
 * setCookie merges a reply's Set-Cookie name=value pairs into the host's cookie line; getCookie
 * returns that line for a URL's host, or "" when there is none.
 */
package com.rallabex.sdk.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CookieUtil {

    private static final String SP_NAME = "wan_cookie";

    public static String getCookie(Context context, String url) {
        return getSp(context).getString(String.valueOf(Uri.parse(url).getHost()), "");
    }

    public static void setCookie(Context context, HttpURLConnection connection) {
        String host = connection.getURL().getHost();
        List<String> pairs = new ArrayList<>(Arrays.asList(getCookie(context, connection.getURL().toString()).split(";")));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                //只取 name=value，去掉 Path、Expires 等属性
                for (String setCookie : header.getValue()) {
                    pairs.add(setCookie.split(";")[0]);
                }
            }
        }
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String pair : pairs) {
            int index = pair.indexOf('=');
            if (index > 0) {
                cookies.put(pair.substring(0, index).trim(), pair.trim());
            }
        }
        getSp(context).edit().putString(host, TextUtils.join("; ", cookies.values())).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
