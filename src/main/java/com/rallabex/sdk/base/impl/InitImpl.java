/*
 * Runs the SDK's start-up sequence and reports the outcome through the InitCallback handed to
 * init. init checks the channel constants, then waits for PermissionImpl to approve. initContinue
 * either sends the user to WanInitActivity to grant phone-state and storage permissions or calls
 * initStart directly. initStart records analytics events, loads history accounts and posts the
 * init request. It then parses the reply into initParam, sets visitor mode, handles the update
 * prompt and shows notices. The Activity, params and callback stored by init are shared by all
 * later steps, so init must run first.
 */
package com.rallabex.sdk.base.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.bean.PermissionParam;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.permission.PermissionHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Des: 逻辑实现类
 */
public class InitImpl {

    //单例
    private static InitImpl instance;

    //游戏初始化的相关参数
    private Map<String, Object> params;

    //游戏sdk初始化配置*（如：是否请求权限，是否匿名登录）
    private InitParam initParam;

    //游戏初始化回调
    private InitCallback initCallback;

    //初始化是否成功
    private static boolean hasInit = false;

    //是否请求过权限
    public static boolean hasRequestPermission = false;

    /**
     * Activity stored by init and reused by initContinue and initStart, which therefore cannot run
     * before init.
     */
    private Activity context;

    //请求权限的相关参数
    public static PermissionParam permissionParam;

    private InitImpl() {
    }


    //获取单例对象
    public static InitImpl getInstance() {
        // Lazy singleton, created under the class lock on the first call and created again after
        // cleanCache drops it.
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    //是否初始化成功
    public boolean isInit() {
        // hasInit is static, so cleanCache does not reset it, but isInit still reports false until
        // getInstance builds a new object.
        return instance != null && hasInit;
    }


    /**************** 初始化 ******************/

    public InitParam getInitParam() {
        return initParam;
    }


    //开始初始化
    public void init(final Activity context, Map<String, Object> params, InitCallback initCallback) {
        // Stored before any check, because initError, which PermissionImpl can also call, reports
        // through this callback.
        this.initCallback = initCallback;
        this.params = params;
        this.context = context;
        String channelId = Constants.SDK_CHANNEL_ID;
        String channelKey = Constants.SDK_CHANNEL_KEY;
        LogUtil.i("channelId :" + channelId);
        LogUtil.i("channelKey :" + (TextUtils.isEmpty(channelKey) ? "" : "******"));

        // Both channel values must be non-empty; otherwise init fails at once and neither the
        // permission step nor the request runs.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey)) {
            initError("meta-data parameter configuration error");
            return;
        }

        // Init resumes only from onOk, which PermissionImpl fires when agreement is already
        // stored, when no dialog is needed, when its fetch fails, or when the user agrees.
        PermissionImpl.getInstance().show(context, new DialogClickCallBack() {
            @Override
            public void onOk() {
                initContinue();
            }
        });

    }


    public void initContinue() {
        List<String> permissions = new ArrayList<>();

        //检查是否有读取设备的权限，如果没有就 加入到 要请求 的权限数组里
        if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        //检查是否有写文件的权限，如果没有就 加入到 要请求 的权限数组里
        if (!PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        //如果没有 2 个权限之一，就去请求
        if (permissions.size() > 0) {
            LogUtil.i("no permission, activity");
            context.startActivity(new Intent(context, WanInitActivity.class));
        } else {
            LogUtil.i("has permission..");
            initStart();
        }
    }

    /**
     * 初始化请求
     */
    public void initStart() {
        // Analytics events and the history-account load are started before the init request, so
        // they run even if that request fails.
        LogUtil.i("start init");
        //第三方：点数统计*（初始化启动事件）
        EventCountUtil.activityOnCreate(AppUtils.getContext());
        //第三方：点数统计*（激活事件，即安装）
        EventCountUtil.startApp(context);

        //历史账号的初始化
        HistoryAccountImpl.getInstance().getHistoryAccount(context);

        //请求初始化接口。
        WanRequestHelper.init(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // initParam stays null until this reply arrives, so getInitParam returns null
                // before then.
                initParam = JsonUtils.jsonToClass(data, InitParam.class);

                boolean is_visitor_mode = initParam.getIs_visitor_mode().equals("abc"); //是否允许游客模式的获取
                LogUtil.i("是否开启防沉迷：" + (JsonUtils.getStringValue(data, "is_anti").equals("abc")));
                LogUtil.i("是否开启游客模式：" + is_visitor_mode);
                LogUtil.i("是否强制阅读用户协议：" + (JsonUtils.getStringValue(data, "force_read").equals("1")));
                //是否开启游客模式，即是否显示游客按钮。
                VisitorImpl.getInstance().setOpenVisitorMode(is_visitor_mode);

                //版本更新状态提示，0不提示；1非强制提示
                // 2强制提示
                int update = initParam.getUpdate();
                // update 0 skips the prompt and succeeds immediately; 1 shows an optional prompt;
                // 2 sets is_must, so the dialog gets a forced flag.
                boolean is_must = update==2;
                boolean update_switch = (update== 1 || is_must);

                if (update_switch) {
                    LogUtil.i("has update version, show update.");
                    String url = initParam.update_url;
                    String message = initParam.getUpdate_notice();
                    UpdateDialog updateDialog = new UpdateDialog(context, url, message, is_must);
                    updateDialog.setOnCancelClickListener(new UpdateDialog.OnCancelClickListener() {
                        @Override
                        public void cancelClick() {
                            // With update 1 or 2, success is reported only from this cancel
                            // listener, so init completes only when the dialog fires it.
                            initSuccess();
                        }
                    });
                    updateDialog.show();
                    //遍历初始化数据的 notice 公告数组 ，并按顺序显示公告。
                    DialogManager.getInstance().showNoticeDialog(context, data);
                } else {
                    //遍历初始化数据的 notice 公告数组 ，并按顺序显示公告。
                    DialogManager.getInstance().showNoticeDialog(context, data);
                    // Notices are requested first and success follows at once, without waiting for
                    // the notice dialogs.
                    initSuccess();
                }
            }


            @Override
            public void onHttpError(String msg) {
                // A failed request goes through initError, so the game receives the message
                // through its InitCallback.
                initError(msg);
            }
        });


    }


    public void initError(String msg) {
        LogUtil.i("init error: " + msg);
        hasInit = false;
        // Requires initCallback to be set by init; every error path in the shown code runs after
        // init has stored it.
        initCallback.onError(msg);
    }


    private void initSuccess() {
        LogUtil.i("init success");
        hasInit = true;
        initCallback.onSuccess();
    }


    public void cleanCache() {
        // Only the singleton reference is cleared; the static flags and permissionParam keep their
        // values.
        instance = null;
    }
}
