/*
 * The SDK's global settings. The channel id and key and the back end's address are empty until
 * MetaManager fills them from the game's meta-data at start; InitImpl refuses to start without the
 * channel values.
 */
package com.rallabex.sdk.base.config;

public class Constants {

    //是否打印请求日志
    public static boolean SDK_IS_DEBUG = false;

    //渠道id（meta-data: WAN_CHANNEL_ID）
    public static String SDK_CHANNEL_ID = "";

    //渠道key，用于签名（meta-data: WAN_CHANNEL_KEY）
    public static String SDK_CHANNEL_KEY = "";

    //后端地址，如 https://host:port（meta-data: WAN_SDK_HOST）
    public static String SDK_HOST = "";
}
