/*
 * The init reply's settings, filled by Gson from the back end's data: visitor mode and the update
 * prompt (update 0 none, 1 optional, 2 forced; update_url and update_notice for the prompt).
 */
package com.rallabex.sdk.base.bean;

public class InitParam {

    private String is_visitor_mode;

    private int update;

    public String update_url;

    private String update_notice;

    public String getIs_visitor_mode() {
        return is_visitor_mode;
    }

    public int getUpdate() {
        return update;
    }

    public String getUpdate_notice() {
        return update_notice;
    }
}
