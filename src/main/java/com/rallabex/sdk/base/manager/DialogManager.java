/*
 * Shows the init reply's notices. showNoticeDialog reads the "notice" array of {title, content}
 * and shows one dialog after another, the next when the previous one closes; nothing is shown when
 * the array is absent or empty.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogManager {

    private static DialogManager instance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void showNoticeDialog(Activity activity, String data) {
        try {
            JSONArray notices = new JSONObject(data).optJSONArray("notice");
            if (notices != null) {
                showNotice(activity, notices, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotice(final Activity activity, final JSONArray notices, final int index) {
        JSONObject notice = notices.optJSONObject(index);
        if (notice == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(notice.optString("title"))
                .setMessage(notice.optString("content"))
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //关闭后显示下一个公告
                        showNotice(activity, notices, index + 1);
                    }
                })
                .show();
    }
}
