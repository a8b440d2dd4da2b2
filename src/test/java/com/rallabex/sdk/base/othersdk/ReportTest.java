/*
 * Checks what WanApplication's start leaves behind and what each ad SDK helper passes on, read
 * back from Robolectric's ShadowLog. BaiduAction logs each call under its own tag, AppLog logs
 * through the ILogger of its InitConfig once init has run, and told gathers those messages per
 * tag. Each reporting test first calls EventCountUtil.activityOnCreate so the helpers are started
 * before they report.
 */
package com.rallabex.sdk.base.othersdk;

import static com.rallabex.sdk.MainThread.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.server.WanSdkServer;
import com.rallabex.sdk.ui.activity.WanInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** The start (WanApplication, run by Robolectric from the game's manifest) and the ad SDK reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the stand-in with that tag was told; JRTT's arrives through its ILogger on the SDK's tag. */
    static List<String> told(String tag) {
        // Lines keep log order, so tests can check that init comes first.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag)) {
                lines.add(item.msg);
            } else if (tag.equals("AppLog") && item.msg.startsWith("JRTT --> : ")) {
                lines.add(item.msg.substring("JRTT --> : ".length()));
            }
        }
        return lines;
    }

    @Test
    public void startFillsTheSettingsAndKeepsTheOaid() {
        assertEquals(app, AppUtils.getContext());
        // These values come from the test manifest's meta-data, read during the application's
        // start.
        assertEquals("1001", Constants.SDK_CHANNEL_ID);
        assertEquals("wan_test_key_1001", Constants.SDK_CHANNEL_KEY);
        assertEquals("http://localhost:18765", Constants.SDK_HOST);
        assertEquals("12345", MetaManager.instance().getBaiDuAppId());
        assertEquals("224466", MetaManager.instance().getJrttAppId());

        String oaid = MdidHelper.getOaid();
        assertFalse(oaid.isEmpty());
        // The oaid is saved in the "sdk_info" preferences under "oaid".
        assertEquals(oaid, app.getSharedPreferences("sdk_info", Context.MODE_PRIVATE).getString("oaid", null));
        MdidHelper.init(app);
        // Each InitSdk call yields a new random UUID, so getting the same value after another init
        // shows the first oaid stays.
        assertEquals(oaid, MdidHelper.getOaid());

        QIYHelper.init(app);
        // QIY's init is told the app id and that same oaid.
        assertTrue(told("QiLinTrans").contains("init appId=qiy_test_app oaid=" + oaid));
    }

    @Test
    public void baiduReportsRegisterPurchaseAndPermissionResults() throws Exception {
        EventCountUtil.activityOnCreate(app);
        BaiDuHelper.register();
        BaiDuHelper.pay(6);

        // an init that lacks the permissions hands WanInitActivity's result on to Baidu
        WanSdkServer server = new WanSdkServer(URI.create(Constants.SDK_HOST).getPort());
        // Routes can be set before start; no privacy notice, and no permissions granted, so init
        // launches WanInitActivity.
        server.setData("/sdk/permission", "{\"is_show\":0}");
        server.start();
        try {
            // Null params and callback: only the launch and the permission result matter here.
            InitImpl.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
            idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Robolectric.buildActivity(WanInitActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                    .onRequestPermissionsResult(1001, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        } finally {
            server.stop();
        }

        List<String> baidu = told("BaiduAction");
        // Baidu's init with id 12345 is its first line, so activityOnCreate starts it before any
        // report.
        assertEquals("init appId=12345", baidu.get(0));
        assertTrue(baidu.contains("logAction REGISTER"));
        // pay(6) reaches Baidu as purchase_money 600.
        assertTrue(baidu.contains("logAction PURCHASE {\"purchase_money\":600}"));
        assertTrue(baidu.contains("onRequestPermissionsResult 1001 [android.permission.READ_PHONE_STATE] [0]"));
    }

    @Test
    public void jrttReportsRegisterPurchaseAndUserId() {
        EventCountUtil.activityOnCreate(app);
        // startApp produces the onResume line that follows init.
        EventCountUtil.startApp(Robolectric.buildActivity(Activity.class).setup().get());
        JRTTHelper.setRegister("u1");
        JRTTHelper.setPurchase(6);
        JRTTHelper.setUserUniqueId("u2");
        JRTTHelper.clearUserUniqueId();

        List<String> jrtt = told("AppLog");
        assertEquals("init appId=224466 channel=jrtt uriConfig=0 enablePlay=true autoStart=true", jrtt.get(0));
        assertEquals("onResume android.app.Activity", jrtt.get(1));
        // setRegister("u1") gives the register event and then the user id; setPurchase(6) keeps
        // amount 6, unlike Baidu's 600; clearing passes a null id.
        assertEquals(List.of("onEventRegister method=platform success=true", "setUserUniqueID u1",
                "onEventPurchase num=1 success=true amount=6", "setUserUniqueID u2", "setUserUniqueID null"),
                jrtt.subList(2, jrtt.size()));
    }

    @Test
    public void qiyReportsRegisterLoginAndPurchase() {
        EventCountUtil.activityOnCreate(app);
        QIYHelper.register("acc");
        QIYHelper.login("acc");
        QIYHelper.pay(6);

        List<String> qiy = told("QiLinTrans");
        assertTrue(qiy.contains("uploadTrans register {\"account\":\"acc\"}"));
        assertTrue(qiy.contains("uploadTrans login {\"account\":\"acc\"}"));
        // QIY receives the amount unchanged, as money 6.
        assertTrue(qiy.contains("uploadTrans purchase {\"money\":6}"));
    }
}
