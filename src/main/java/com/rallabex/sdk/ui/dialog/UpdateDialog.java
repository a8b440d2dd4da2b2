/*
 * The update prompt that InitImpl shows for update 1 and 2. "更新" opens the update url in a
 * browser and leaves the prompt up; only "取消" closes it, and calls the OnCancelClickListener. A
 * forced update (isMust) has no "取消", so it cannot be dismissed.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class UpdateDialog extends AlertDialog {

    private final Activity activity;

    private final String url;

    private OnCancelClickListener onCancelClickListener;

    public UpdateDialog(Activity activity, String url, String message, boolean isMust) {
        super(activity);
        this.activity = activity;
        this.url = url;
        setTitle("版本更新");
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "更新", (DialogInterface.OnClickListener) null);
        if (!isMust) {
            setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCancelClickListener != null) {
                        onCancelClickListener.cancelClick();
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        //更新按钮打开下载地址，弹窗不关闭
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface OnCancelClickListener {
        void cancelClick();
    }
}
