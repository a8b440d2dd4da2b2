/*
 * The login side that WanRequest reaches when the back end reports an expired credential:
 * setTokenInVail drops the stored login token, so the next login has to ask for a new one.
 */
package com.rallabex.sdk.base.impl;

import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

public class LoginImpl {

    private static final String KEY_TOKEN = "login_token";

    private static LoginImpl instance;

    private LoginImpl() {
    }

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    //登录凭证失效
    public void setTokenInVail() {
        LogUtil.i("login token invalid");
        SpUtil.put(KEY_TOKEN, "");
    }
}
