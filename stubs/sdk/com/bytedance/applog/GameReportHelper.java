/*
 * Stand-in for the ByteDance AppLog SDK's game events (not served by any registry): it logs each
 * event through AppLog.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("onEventRegister method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.log("onEventPurchase num=" + num + " success=" + isSuccess + " amount=" + amount);
    }
}
