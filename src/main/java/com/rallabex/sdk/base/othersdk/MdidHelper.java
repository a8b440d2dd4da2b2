/*
 * Gets the OAID device identifier from the MSA mdid SDK and caches it in the "sdk_info"
 * SharedPreferences. init first loads any stored value into the static OAID field, then starts the
 * SDK, whose listener fetches and stores a new id only when none is cached. getOaid returns the
 * field as it stands, and QIYHelper reads it at its own init.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidHelper {
    private static final String TAG = "MdidHelper";
    public static final String STR_OAID = "oaid";
    private static final String SP_NAME = "sdk_info";

    private static SharedPreferences sharedPreferences = null;
    /**
     * Is null before init, an empty string when nothing was stored, and the identifier once known.
     */
    private static String OAID = null;

    public static String getOaid() {
        setLog("getOaid--->: " + OAID);
        return OAID;
    }

    public static void init(Application application) {
        try {
            sharedPreferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            OAID = sharedPreferences.getString(STR_OAID, "");
            setLog("mdid 初始化");
            MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A cached id wins, so the SDK's value is read only on the first run or after
                    // the stored value was empty.
                    if (!TextUtils.isEmpty(OAID)) {
                        setLog("oaid已存在：" + OAID);
                        return;
                    }
                    setLog("获取oaid");
                    if (idSupplier == null) {
                        setLog("获取odid失败，idSupplier为空");
                        return;
                    }
                    // The new value is kept in memory and persisted, so the next launch skips this
                    // lookup.
                    OAID = idSupplier.getOAID();
                    setOaidSp(OAID);
                    setLog(isSupport + " ,OAID--->: " + OAID);

                }
            });
        } catch (Throwable e) {
            setLog("mdid error: " + e.getMessage());
        }
    }

    private static void setOaidSp(String oaid) {
        if (sharedPreferences == null) return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STR_OAID, oaid);
        // commit writes synchronously on the calling thread and its boolean result is ignored.
        editor.commit();
    }

    private static void setLog(String msg) {
        Log.i(TAG, msg);
    }

}
