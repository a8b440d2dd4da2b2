/*
 * Wraps the Baidu action SDK for install, register and purchase reporting. init reads the app id
 * and key from MetaManager and sets the static isBaiduInit flag only after a successful start;
 * every other method returns silently while that flag is false.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuHelper {

    private static boolean isBaiduInit = false;

    public static void init(Context context) {
        String appId = MetaManager.instance().getBaiDuAppId();
        String appKey = MetaManager.instance().getBaiDuAppKey();
        setLog("******** 百度 *********");
        setLog("BaiDu appId: " + appId);
        setLog("BaiDu appKey: " + (TextUtils.isEmpty(appKey) ? "" : "******"));

        // Both values are required; with either missing, init only logs and all later reports are
        // skipped.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            // appId must be a decimal number that fits a long; otherwise parseLong throws, and the
            // exception leaves init before the flag is set.
            BaiduAction.init(context, Long.parseLong(appId), appKey);
            BaiduAction.setPrivacyStatus(1); // 开启隐私状态
            BaiduAction.setActivateInterval(context, 7); // 此方法开启每7天一次的激活
            BaiduAction.setPrintLog(true); // 配置sdk日志输出开关
            isBaiduInit = true;
        } else {
            setLog("BaiDu params error!");
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isBaiduInit) {
            return;
        }
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void register() {
        if (!isBaiduInit) {
            return;
        }
        setLog("BaiDu register: 注册账号事件");
        BaiduAction.logAction("REGISTER");
    }

    public static void pay(int num) {
        if (!isBaiduInit) {
            return;
        }
        JSONObject actionParam = new JSONObject();
        //将金额的元-》分（int）
        int payNum = num*100;  //分
        try {
            actionParam.put("purchase_money", payNum);
        } catch (JSONException e) {
            // If put fails, the action is still logged, with an empty parameter object.
            e.printStackTrace();
        }
        setLog("BaiDu pay: 付费事件"+payNum+"分");
        BaiduAction.logAction("PURCHASE", actionParam);
    }

    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
