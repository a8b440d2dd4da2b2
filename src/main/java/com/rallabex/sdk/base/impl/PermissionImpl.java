/*
 * Decides whether the user must accept a permission notice before init goes on, and calls the
 * given DialogClickCallBack when init may continue. show skips everything if agreement was stored
 * earlier; otherwise getHtml asks the server whether to show the notice and for its HTML.
 * showDialog displays that HTML in a WebView inside a non-cancellable dialog. Agreeing stores the
 * choice and continues; refusing sends the user to the home screen and ends the process.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.web.WebHelper;

import java.util.Objects;

public class PermissionImpl {

    private static PermissionImpl instance;

    /**
     * Holds the callback and Activity from show until the getHtml reply arrives; a second show
     * before that reply replaces what the reply will use.
     */
    private DialogClickCallBack mDialogClickCallBack;

    private Activity context;

    private PermissionImpl() {
    }

    public static PermissionImpl getInstance() {
        if (instance == null) {
            synchronized (PermissionImpl.class) {
                if (instance == null) {
                    instance = new PermissionImpl();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, DialogClickCallBack dialogClickCallBack) {
        this.mDialogClickCallBack = dialogClickCallBack;
        this.context = activity;
        // A null callback ends init through InitImpl, because there would be nothing to resume.
        if (dialogClickCallBack == null) {
            InitImpl.getInstance().initError("PermissionImpl mDialogClickCallBack is null");
            return;
        }

        // Once agreement has been stored, later launches call onOk synchronously and make no
        // request.
        if (SpUtil.hasAgreePermission()) {
            mDialogClickCallBack.onOk();
        } else {
            getHtml();
        }
    }

    private void getHtml() {
        WanRequestHelper.getPermission(context, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.d("getPermission onHttpSuccess data: " + data);
                // Flag and HTML are read from the reply; an is_show other than 1, or empty HTML,
                // means no dialog is shown.
                int is_show = JsonUtils.getIntValue(data, "is_show");
                String permissionHtml = JsonUtils.getStringValue(data, "html");

                LogUtil.i("是否显示权限展示框：" + is_show);
                LogUtil.i("权限的html：" + permissionHtml);
                if (is_show == 1 && !TextUtils.isEmpty(permissionHtml)) {
                    showDialog(context, permissionHtml, mDialogClickCallBack);
                } else {
                    mDialogClickCallBack.onOk();
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("请求权限相关内容失败：" + msg);
                // A failed fetch does not block start-up; it continues just as if no dialog were
                // needed.
                mDialogClickCallBack.onOk();
            }
        });
    }

    public void showDialog(final Activity activity, final String permissionHtml, final DialogClickCallBack dialogClickCallBack) {
        LogUtil.i("最终加载的html为：\n" + permissionHtml);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        // The window is set to thirteen fifteenths of each screen side, e.g. 1080x1920 gives
        // 936x1664; requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setLayout(w * 13 / 15, h * 13 / 15);
        dialog.setContentView(ResourceUtil.getLayoutId("wan_permission_view"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button btnOK = dialog.findViewById(ResourceUtil.getResId("wan_is_agree"));
        Button btnNo = dialog.findViewById(ResourceUtil.getResId("wan_no_agree"));
        final WebView webView = dialog.findViewById(ResourceUtil.getResId("wan_privacy"));
        WebHelper.init(activity, webView);

        // The server's HTML string itself is rendered here, not loaded from a URL.
        webView.loadDataWithBaseURL(null, permissionHtml, "text/html", "UTF-8", null);


        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtil.i("用户同意");
                webView.clearCache(true);
                webView.destroy();
                // The stored flag makes later show calls skip the request and dialog.
                SpUtil.setAgreePermission(true);
                dialogClickCallBack.onOk();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtil.i("用户不同意权限申请，则退出游戏");


                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(startMain);
                // Refusal never calls the callback: the home screen is opened and the whole
                // process exits.
                System.exit(0);
            }
        });

    }

}
