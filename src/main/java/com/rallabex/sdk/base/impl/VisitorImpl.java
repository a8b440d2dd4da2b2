/*
 * Keeps whether the back end allows visitor mode, as InitImpl sets it from the init reply.
 */
package com.rallabex.sdk.base.impl;

public class VisitorImpl {

    private static VisitorImpl instance;

    //是否开启游客模式
    private boolean openVisitorMode = false;

    private VisitorImpl() {
    }

    public static VisitorImpl getInstance() {
        if (instance == null) {
            synchronized (VisitorImpl.class) {
                if (instance == null) {
                    instance = new VisitorImpl();
                }
            }
        }
        return instance;
    }

    public void setOpenVisitorMode(boolean openVisitorMode) {
        this.openVisitorMode = openVisitorMode;
    }
}
