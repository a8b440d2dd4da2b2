/*
 * Stand-in for the iQIYI QiLinTrans SDK (not served by any registry): it uploads nothing and logs,
 * under the tag "QiLinTrans", what the game reports.
 */
package com.iqiyi.qilin.trans;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class QiLinTrans {

    private static final String TAG = "QiLinTrans";

    public static void setDebug(TransParam.LogLevel level, boolean isDebug, String tag) {
        Log.i(TAG, "setDebug " + level + " " + isDebug);
    }

    public static void init(Context context, String appId, String channel, String oaid) {
        Log.i(TAG, "init appId=" + appId + " oaid=" + oaid);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public static void uploadTrans(String type, JSONObject params) {
        Log.i(TAG, "uploadTrans " + type + " " + params);
    }
}
