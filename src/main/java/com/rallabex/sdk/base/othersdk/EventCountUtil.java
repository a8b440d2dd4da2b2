/*
 * Starts the ad SDK helpers for InitImpl.initStart: activityOnCreate initialises the Baidu, JRTT
 * and QIY helpers, startApp reports the game's first resume to JRTT and QIY.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.content.Context;

public class EventCountUtil {

    public static void activityOnCreate(Context context) {
        BaiDuHelper.init(context);
        JRTTHelper.init(context);
        QIYHelper.init(context);
    }

    public static void startApp(Activity activity) {
        JRTTHelper.onResume(activity);
        QIYHelper.onResume();
    }
}
