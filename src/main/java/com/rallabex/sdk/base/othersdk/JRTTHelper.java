/*
 * Starts the ByteDance AppLog SDK under the fixed channel "jrtt" and forwards the user id,
 * registration and purchase events to it. init sets the static isJrttInit flag only after
 * AppLog.init, and the user-id and event methods do nothing until then. getChannelName, onResume
 * and onPause call the ByteDance SDKs without checking that flag.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class JRTTHelper {

    private static boolean isJrttInit = false;

    public static void init(Context context) {
        String channel = "jrtt";
        String appId = MetaManager.instance().getJrttAppId();
        setLog("******* JRTT **********");
        setLog("appId: " + appId);

        // Without an app id, init returns before AppLog is configured, and the guarded methods
        // stay inactive.
        if (TextUtils.isEmpty(appId)) {
            setLog("JRTT params error!");
            return;
        }

        final InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);//设置发送数据Uri
        config.setEnablePlay(true);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                setLog("JRTT --> : " + s);
            }
        });
        // Auto-start is enabled, so AppLog begins collecting as part of init without a separate
        // start call.
        config.setAutoStart(true);
        AppLog.init(context, config);
        isJrttInit = true;
        setLog("JRTT init success!");
    }

    public static String getChannelName(Context context) {
        return HumeSDK.getChannel(context);
    }

    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    public static void setUserUniqueId(String uniqueId) {
        if (!isJrttInit) {
            return;
        }
        AppLog.setUserUniqueID(uniqueId);
        setLog("JRTT setUserUniqueID: " + uniqueId);
    }

    public static void clearUserUniqueId() {
        if (!isJrttInit) {
            return;
        }
        // Passing null removes the bound id, which undoes setUserUniqueId.
        AppLog.setUserUniqueID(null);
        setLog("JRTT clear UserUniqueID");
    }

    public static void setRegister(String uid) {
        if (!isJrttInit) {
            return;
        }
        // Reports the registration and binds the uid in one step, so a separate setUserUniqueId
        // call is not needed after registering.
        GameReportHelper.onEventRegister("platform", true);
        AppLog.setUserUniqueID(uid);

        setLog("JRTT Register: " + uid);
    }

    public static void setPurchase(int current_amount) {
        if (!isJrttInit) {
            return;
        }
        // Only the amount and a count of 1 are reported; all descriptive fields are null and the
        // success flag is always true.
        GameReportHelper.onEventPurchase(null, null, null, 1,
                null, null,
                true, current_amount);
        setLog("JRTT pay ,amount: " + current_amount);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
