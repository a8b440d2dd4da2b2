/*
 * Paths of the back end's report addresses; WanRequest never throttles requests to them.
 */
package com.rallabex.sdk.base.othersdk.report;

public class MonitorRequest {

    //注册上报
    public static final String URL_RECORD_REGISTER = "/sdk/record/register";

    //支付成功上报
    public static final String URL_RECORD_PAYSUCCESS = "/sdk/record/pay_success";
}
