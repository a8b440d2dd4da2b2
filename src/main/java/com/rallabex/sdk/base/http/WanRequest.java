/*
 * Sends JSON POST and plain GET requests over HttpURLConnection on a shared thread pool and
 * reports results through HttpCallback on the main thread. post and get first throttle each URL
 * using a timestamp kept in SpUtil, then hand off to postURL. postURL posts onHttpStart, runs the
 * request off the main thread, parses the errno/data/msg envelope and posts success or error
 * followed by onHttpEnd. All callback delivery goes through one Handler bound to the main Looper,
 * so callbacks run on the UI thread.
 */
package com.rallabex.sdk.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.othersdk.report.MonitorRequest;
import com.rallabex.sdk.base.thread.ThreadPoolProxyFactory;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 功能描述: http 网络请求-内部使用
 */
public class WanRequest {

    private static WanRequest instance;
    /**
     * Bound to the main Looper, so every runnable posted by onStart, onSuccess, onError and onEnd
     * runs on the UI thread whichever thread calls them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private WanRequest() {

    }

    /**
     * 单例获取 WanRequest 实例对象
     *
     * @return
     */
    public static WanRequest getInstance() {
        // Double-checked locking: the outer check skips the lock once created, and the inner one
        // stops two threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (WanRequest.class) {
                if (null == instance) {
                    instance = new WanRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 记录请求时间
     *
     * @param url
     */
    private void setRequestTime(String url) {
        // Keyed by the URL string, so each distinct URL is throttled separately.
        SpUtil.put(url, System.currentTimeMillis());
    }

    /**
     * 防止用户过快的重复请求
     *
     * @param url
     * @return
     */
    private boolean canRequestAgain(String url) {
        //注册、支付成功的上报请求不做频率限制
        if (url.contains(MonitorRequest.URL_RECORD_REGISTER)
                || url.contains(MonitorRequest.URL_RECORD_PAYSUCCESS)) {
            return true;
        }
        // With no stored time, last is 0, the difference is huge and the request is allowed.
        long last = (long) SpUtil.get(url, 0L);
        long current = System.currentTimeMillis();
        long diff = (current - last) / 1000L;
        // Seconds are truncated: last at 10,000 ms and now 13,999 ms gives diff 3 and a refusal,
        // while 14,000 ms gives 4 and is allowed.
        return !(diff <= 3);
    }

    /**
     * post 请求
     *
     * @param context    上下文
     * @param url        post 请求地址 > url
     * @param map        post 请求参数 > map
     * @param isSign     是否需要签名 > isSign = true yes | isSign = false no
     * @param httpCallback 请求回调
     */
    public void post(final Context context, String url, final Map<String, Object> map, boolean isSign,
                     final HttpCallback httpCallback) {
        if (TextUtils.isEmpty(url)) {
            onError(httpCallback, "请求地址为空");
            return;
        }
        // A throttled POST calls onHttpLimit directly on the caller's thread rather than through
        // the handler, and no start or end callback follows.
        if (!canRequestAgain(url)) {
            LogUtil.i("cant't request again ,cause too quick");
            if (null != httpCallback) {
                httpCallback.onHttpLimit();
            }
            return;
        }
        //记录请求时间
        setRequestTime(url);

        String objData = null;
        // A null map or an empty serialization becomes an empty body, which is then also the input
        // to the sign.
        if (map != null) {
            objData = JsonUtils.mapToJsonString(map);
        }
        if (TextUtils.isEmpty(objData)) {
            objData = "";
        }
        //如果需要签名,则将签名拼接到请求地址后
        if (isSign) {
            String sign = DesTool.getSign(objData);
            // The sign is appended after the timestamp was stored, so the throttle key is the
            // unsigned URL.
            url += sign;
        }
        postURL(context, url, objData, "POST", httpCallback);
    }

    /**
     * get 请求
     *
     * @param context      上下文
     * @param url          get 请求地址 > url
     * @param httpCallback 请求回调
     */
    public void get(final Context context, String url, final HttpCallback httpCallback) {
        // GET returns silently when the callback is null.
        if (null == httpCallback) {
            LogUtil.i("请求支付回调为空！");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onError(httpCallback, "请求地址为空");
            return;
        }
        // A throttled GET reports onHttpError rather than onHttpLimit.
        if(!canRequestAgain(url)){
            LogUtil.i("cant't request again ,cause too quick");
            onError(httpCallback, "请勿频繁请求");
            return;
        }
        //记录请求时间
        setRequestTime(url);
        // GET sends no body, and postURL leaves the method unset for it.
        postURL(context, url, "", "GET", httpCallback);
    }

    /**
     * HttpURLConnection 请求
     *
     * @param context 上下文
     * @param url 请求地址
     * @param json 请求参数
     * @param requestMethod 请求方法 POST/GET
     * @param httpCallback 请求回调
     */
    private void postURL(final Context context, final String url, final String json, String requestMethod,
                         final HttpCallback httpCallback) {
        // onHttpStart is posted before the url check, so an empty url yields start then error,
        // with no end.
        onStart(httpCallback);

        if (Constants.SDK_IS_DEBUG) {
            LogUtil.i(url);
            LogUtil.i("请求参数-->:" + json);
        }
        // An empty method is treated as POST and any other non-POST value as GET.
        if (TextUtils.isEmpty(requestMethod) || "POST".equals(requestMethod)) {
            requestMethod = "POST";
        } else {
            requestMethod = "GET";
        }
        final boolean isPost = "POST".equals(requestMethod);
        final String finalRequestMethod = requestMethod;
        if (TextUtils.isEmpty(url)) {
            onError(httpCallback, "url is null");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                    // For GET the method stays at HttpURLConnection's default, which is GET.
                    if (isPost) {
                        httpURLConnection.setRequestMethod(finalRequestMethod);
                    }
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    // 设置连接超时
                    httpURLConnection.setConnectTimeout(15000);
                    // POST 时允许写入请求体
                    httpURLConnection.setDoOutput(isPost);
                    httpURLConnection.setUseCaches(false);
                    // Cookies come from CookieUtil per URL before connecting, and the connection
                    // is passed to CookieUtil.setCookie only after the body has been read.
                    httpURLConnection.setRequestProperty("Cookie", CookieUtil.getCookie(context, url));
                    // 写入请求的字符串
                    if (isPost) {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(json.getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }
                    // getInputStream throws for HTTP error statuses, which lands in the catch as a
                    // local error; readLine drops line breaks, so the body is joined into one
                    // line.
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(),
                            "UTF-8"), 8 * 1024);
                    StringBuilder resultBuffer = new StringBuilder("");
                    String line;
                    while ((line = br.readLine()) != null) {
                        resultBuffer.append(line);
                    }
                    br.close();
                    CookieUtil.setCookie(context, httpURLConnection);
                    // 打印请求数据
                    String data = resultBuffer.toString();
                    if (Constants.SDK_IS_DEBUG) {
                        LogUtil.i("请求结果-->:" + data);
                    }
                    if (TextUtils.isEmpty(data)) {
                        onError(httpCallback, "data is null");
                    } else {
                        JSONObject result = new JSONObject(data);
                        // errno is required; a missing or non-integer value throws and is reported
                        // as a local error. 1 means success, 2 an expired credential, anything
                        // else an error whose text comes from msg.
                        int errorCode = result.getInt("errno");
                        if (errorCode == 1) {
                            // getString also accepts object or array values and returns their JSON
                            // text, which is re-parsed below.
                            String dataValue = result.getString("data");
                            if (TextUtils.isEmpty(dataValue)) {
                                String errorInfo = "data error：json value of data is null";
                                LogUtil.e(errorInfo);
                                onError(httpCallback, errorInfo);
                                // This return skips the onEnd below, so it is posted here.
                                onEnd(httpCallback);
                                return;
                            }
                            // An empty JSON array is replaced with "{}" so callers expecting an
                            // object still get one; non-empty arrays and objects pass through as
                            // text.
                            Object json = new JSONTokener(dataValue).nextValue();
                            if (json instanceof JSONArray) {
                                JSONArray array = (JSONArray) json;
                                if (array.length() == 0) {
                                    dataValue = "{}";
                                }
                            }
                            onSuccess(httpCallback, dataValue);
                        } else if (errorCode == 2) {
                            onError(httpCallback, "凭证失效");
                            loginInVail();
                        } else {
                            // A missing msg throws and is reported as a local error instead.
                            String errorInfo = result.getString("msg");
                            LogUtil.e(errorInfo);
                            onError(httpCallback, errorInfo);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, network or JSON, is reported with the exception's message
                    // prefixed by "local error:".
                    onError(httpCallback, "local error:" + e.getMessage());
                }
                // Posted after success or error, so onHttpEnd follows them in the main queue.
                onEnd(httpCallback);
            }
        };
        // 在线程池中执行请求
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
    }

    //失效
    private void loginInVail() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginImpl.getInstance().setTokenInVail();
            }
        }, 2000);
    }

    /**
     * Each of these helpers ignores a null callback and posts to the main thread, so callbacks run
     * in the order they were posted.
     */
    private void onStart(final HttpCallback callBack) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpStart();
                }
            });
        }
    }

    private void onSuccess(final HttpCallback callBack, final String data) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpSuccess(data);
                }
            });
        }
    }

    private void onError(final HttpCallback callBack, final String msg) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpError(msg);
                }
            });
        }
    }

    private void onEnd(final HttpCallback callBack) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onHttpEnd();
                }
            });
        }
    }

}
