/*
 * The SDK's one shared thread pool, on which WanRequest runs its requests.
 */
package com.rallabex.sdk.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProxyFactory {

    private static ExecutorService normalThreadPoolProxy;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = Executors.newCachedThreadPool();
        }
        return normalThreadPoolProxy;
    }
}
