/*
 * Receives a WanRequest's outcome on the main thread. Callers override onHttpSuccess and
 * onHttpError; start, end and the throttle's onHttpLimit do nothing unless overridden.
 */
package com.rallabex.sdk.base.callback;

public abstract class HttpCallback {

    //请求开始
    public void onHttpStart() {
    }

    //请求成功，data 为返回的 data 字段
    public abstract void onHttpSuccess(String data);

    //请求失败
    public abstract void onHttpError(String msg);

    //请求结束
    public void onHttpEnd() {
    }

    //请求过快，被限制
    public void onHttpLimit() {
    }
}
