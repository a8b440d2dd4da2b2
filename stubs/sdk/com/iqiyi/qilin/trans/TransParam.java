/*
 * Stand-in for the iQIYI QiLinTrans SDK's parameters (not served by any registry).
 */
package com.iqiyi.qilin.trans;

public class TransParam {

    public enum LogLevel {
        LOG_DEBUG
    }
}
