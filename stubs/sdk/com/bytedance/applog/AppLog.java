/*
 * Stand-in for the ByteDance AppLog SDK (not served by any registry): it sends nothing and logs
 * what it is given through the ILogger of the InitConfig given to init, or under the tag "AppLog"
 * before init.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {

    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel + " uriConfig=" + initConfig.uriConfig
                + " enablePlay=" + initConfig.enablePlay + " autoStart=" + initConfig.autoStart);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    static void log(String msg) {
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        } else {
            Log.i("AppLog", msg);
        }
    }
}
