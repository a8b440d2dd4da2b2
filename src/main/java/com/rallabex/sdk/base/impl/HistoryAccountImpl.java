/*
 * The accounts that have logged in on this device. getHistoryAccount loads the saved list from
 * SharedPreferences into memory and returns it; InitImpl.initStart loads it at every start.
 */
package com.rallabex.sdk.base.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HistoryAccountImpl {

    private static final String SP_NAME = "wan_history_account";

    private static final String KEY_ACCOUNTS = "accounts";

    private static HistoryAccountImpl instance;

    //历史账号列表
    private List<String> historyAccounts = new ArrayList<>();

    private HistoryAccountImpl() {
    }

    public static HistoryAccountImpl getInstance() {
        if (instance == null) {
            synchronized (HistoryAccountImpl.class) {
                if (instance == null) {
                    instance = new HistoryAccountImpl();
                }
            }
        }
        return instance;
    }

    public List<String> getHistoryAccount(Context context) {
        historyAccounts = new ArrayList<>(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        return historyAccounts;
    }
}
