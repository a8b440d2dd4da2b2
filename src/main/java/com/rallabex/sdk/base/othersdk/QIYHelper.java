/*
 * Wraps the iQIYI QiLinTrans SDK for register, login and purchase reporting. init needs a QIY app
 * id from MetaManager and passes the current OAID from MdidHelper. Each reporting method returns
 * silently until the static isQIYInit flag is set, and report builds a one-field JSON object for
 * every upload.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QIYHelper {
    private static boolean isQIYInit = false;

    public static void init(Context context){
        String appId = MetaManager.instance().getQiyAppId();
        setLog("******** 爱奇艺 *********");
        setLog("QIY appId: " + appId);
        if (TextUtils.isEmpty(appId)) {
            setLog("QIY params error!");
            return;
        }
        // Debug logging is configured before QiLinTrans.init, so it applies from start-up on.
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false, "");

        // Receives the OAID cached at this moment: null if MdidHelper.init has not run yet, an
        // empty string if nothing was stored.
        QiLinTrans.init(context, appId, "", MdidHelper.getOaid());

        isQIYInit=true;
    }

    public static void onResume(){
        if (!isQIYInit) {
            return;
        }
        QiLinTrans.onResume();
    }

    public static void onDestroy(){
        if (!isQIYInit) {
            return;
        }
        QiLinTrans.onDestroy();
    }

    public static void register(String account){
        if (!isQIYInit) {
            return;
        }
        setLog("QIY register: 账号注册事件");
        report("register", "account", account);
    }

    public static void login(String account){
        if (!isQIYInit) {
            return;
        }
        setLog("QIY login: 账号登录事件");
        report("login", "account", account);
    }

    public static void pay(int pay){
        if (!isQIYInit) {
            return;
        }
        setLog("QIY pay: 付费事件"+pay+"元");
        // The amount is sent unchanged under "money", unlike BaiDuHelper.pay, which multiplies by
        // 100 first.
        report("purchase", "money", pay);
    }

    public static void report(String reportEventType, String transAttribute, Object attributeValue)
    {
        JSONObject transParams = new JSONObject();
        try {
            // report is public and does not check isQIYInit, so a direct call uploads even before
            // init.
            transParams.put(transAttribute, attributeValue);
        } catch (JSONException e) {
            setLog("QIY 上报事件类型："+reportEventType+"JSONException:" + e.getMessage());
        }
        // The upload runs even after a JSONException, with an empty parameter object.
        QiLinTrans.uploadTrans(reportEventType, transParams);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
