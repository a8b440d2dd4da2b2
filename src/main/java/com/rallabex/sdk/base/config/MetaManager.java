/*
 * Reads the game's application <meta-data> once at start: the channel id and key and the back
 * end's address go into Constants, and the ad SDKs' ids are kept for their helpers. A number in
 * android:value arrives as Integer or Float, so every value is read as text; a missing one is null.
 */
package com.rallabex.sdk.base.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallabex.sdk.base.utils.LogUtil;

public class MetaManager {

    private static MetaManager instance;

    private Bundle metaData = new Bundle();

    private MetaManager() {
    }

    public static MetaManager instance() {
        if (instance == null) {
            synchronized (MetaManager.class) {
                if (instance == null) {
                    instance = new MetaManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            metaData = bundle == null ? new Bundle() : bundle;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("meta-data error: " + e.getMessage());
        }
        Constants.SDK_CHANNEL_ID = getValue("WAN_CHANNEL_ID");
        Constants.SDK_CHANNEL_KEY = getValue("WAN_CHANNEL_KEY");
        Constants.SDK_HOST = getValue("WAN_SDK_HOST");
    }

    public String getBaiDuAppId() {
        return getValue("BAIDU_APP_ID");
    }

    public String getBaiDuAppKey() {
        return getValue("BAIDU_APP_KEY");
    }

    public String getJrttAppId() {
        return getValue("JRTT_APP_ID");
    }

    public String getQiyAppId() {
        return getValue("QIY_APP_ID");
    }

    private String getValue(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
