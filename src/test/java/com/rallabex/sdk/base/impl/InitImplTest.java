/*
 * Runs InitImpl.init against a local WanSdkServer whose routes each test fills with JSON, then
 * checks what reaches the InitCallback, which dialogs appear and which activity gets started.
 * Every init call goes through the init helper, which clears the shared result field and idles the
 * main looper until a callback answer, a dialog or a started activity shows up, because any of
 * them can come first. setUp makes a fresh server on the SDK host's port and defaults the
 * permission route to no notice. tearDown stops the server, since the next test binds the same
 * port again.
 */
package com.rallabex.sdk.base.impl;

import static com.rallabex.sdk.MainThread.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.server.WanSdkServer;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InitImplTest {

    /**
     * Update 0 plus two notice entries; the first test expects each entry as an AlertDialog titled
     * by its title, the second shown only after the first is dismissed.
     */
    private static final String INIT_NO_UPDATE = "{\"is_visitor_mode\":\"0\",\"update\":0,\"update_url\":\"https://example.com/a.apk\","
            + "\"update_notice\":\"n\",\"notice\":[{\"title\":\"first\",\"content\":\"a\"},{\"title\":\"second\",\"content\":\"b\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    private WanSdkServer server;

    private Activity game;

    /**
     * The callback sets this to "success" or to "error: " plus the message. Null means no answer
     * yet, and the waits rely on that.
     */
    private String result;

    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onError(String msg) {
            result = "error: " + msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new WanSdkServer(URI.create(Constants.SDK_HOST).getPort());
        server.start();
        // With is_show 0 no privacy notice appears, so only tests that replace this route see one.
        server.setData("/sdk/permission", "{\"is_show\":0}");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void grantPermissions() {
        // Granting both beforehand keeps init from launching WanInitActivity; the
        // missing-permission test skips this call on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void init() throws InterruptedException {
        result = null;
        InitImpl.getInstance().init(game, new HashMap<String, Object>(), callback);
        // The wait can end on a dialog or an activity before the callback runs, so tests that need
        // the answer wait for result again.
        idleUntil(() -> result != null || ShadowDialog.getLatestDialog() != null
                || shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void initSucceedsAndShowsTheNoticesOneAfterAnother() throws Exception {
        grantPermissions();
        server.setData("/sdk/init", INIT_NO_UPDATE);
        init();
        // The first notice dialog can end the wait inside init, so the callback is waited for
        // here.
        idleUntil(() -> result != null);

        assertEquals("success", result);
        assertTrue(InitImpl.getInstance().isInit());
        assertEquals(0, InitImpl.getInstance().getInitParam().getUpdate());
        assertEquals("https://example.com/a.apk", InitImpl.getInstance().getInitParam().update_url);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("first", shadowOf(first).getTitle());
        first.dismiss();
        // Idling runs what the dismissal posted, which brings up the next notice.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("second", shadowOf(second).getTitle());
        second.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second notice is dismissed no new dialog shows, so the latest stays the
        // second.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permissionNoticeShowsTheHtmlAndAgreeingGoesOnOnce() throws Exception {
        grantPermissions();
        server.setData("/sdk/permission", "{\"is_show\":1,\"html\":\"<p>100% 同意 #1</p>\"}");
        server.setData("/sdk/init", "{\"is_visitor_mode\":\"0\",\"update\":0}");
        init();

        Dialog notice = ShadowDialog.getLatestDialog();
        WebView webView = notice.findViewById(ResourceUtil.getResId("wan_privacy"));
        // handed over as it is, not as a data: URL where % and # would be read as escapes and a fragment
        assertEquals("<p>100% 同意 #1</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // While the notice is open the callback has not been called; success comes only after
        // agreeing.
        assertNull(result);
        notice.findViewById(ResourceUtil.getResId("wan_is_agree")).performClick();
        idleUntil(() -> result != null);
        assertEquals("success", result);
        // Agreeing is kept through SpUtil, which is what lets a later init skip the notice.
        assertTrue(SpUtil.hasAgreePermission());

        // a later init, past the request throttle's 3 s, shows no notice again
        Thread.sleep(4000);
        init();
        // The old notice is still the latest dialog, so the wait inside init returns at once and
        // the answer is waited for here.
        idleUntil(() -> result != null);
        assertEquals("success", result);
        // One dialog shown over the whole test means the second init showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void missingPermissionsAreAskedForInWanInitActivity() throws Exception {
        server.setData("/sdk/init", "{\"is_visitor_mode\":\"0\",\"update\":0}");
        init();

        // getNextStartedActivity takes the intent off the queue, unlike the peek used in the wait.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WanInitActivity.class.getName(), started.getComponent().getClassName());
        assertNull(result);
        // setup runs WanInitActivity's onCreate, which makes the permission request read below.
        WanInitActivity activity = Robolectric.buildActivity(WanInitActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        grantPermissions();
        // Two zeros are PackageManager.PERMISSION_GRANTED for both requested permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        assertTrue(InitImpl.hasRequestPermission);
        // The granted result sets the static flag and finishes the activity; init then goes on to
        // call onSuccess.
        assertTrue(activity.isFinishing());
        idleUntil(() -> result != null);
        assertEquals("success", result);
    }

    @Test
    public void optionalUpdateSucceedsOnCancel() throws Exception {
        grantPermissions();
        server.setData("/sdk/init", "{\"is_visitor_mode\":\"0\",\"update\":1,\"update_url\":\"https://example.com/a.apk\",\"update_notice\":\"v2\"}");
        init();

        UpdateDialog update = (UpdateDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("v2", shadowOf(update).getMessage());
        assertNull(result);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts an activity whose data is update_url and leaves the optional
        // prompt open.
        assertEquals("https://example.com/a.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling posts the rest of init, so the looper is idled before success is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", result);
    }

    @Test
    public void forcedUpdateHasNoCancelAndNoSuccess() throws Exception {
        grantPermissions();
        server.setData("/sdk/init", "{\"is_visitor_mode\":\"0\",\"update\":2,\"update_url\":\"https://example.com/a.apk\",\"update_notice\":\"v2\"}");
        init();

        UpdateDialog update = (UpdateDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // With update 2 the prompt hides its cancel button and cannot be dismissed by back or
        // outside touch.
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling no callback comes, so a forced update never reports success.
        assertNull(result);
    }

    @Test
    public void errorsReachOnError() throws Exception {
        grantPermissions();
        // An empty channel key fails at once, before any request: result is set synchronously and
        // isInit stays false.
        Constants.SDK_CHANNEL_KEY = "";
        InitImpl.getInstance().init(game, new HashMap<String, Object>(), callback);
        // reported at once, before any request
        assertEquals("error: meta-data parameter configuration error", result);
        assertFalse(InitImpl.getInstance().isInit());

        Constants.SDK_CHANNEL_KEY = "wan_test_key_1001";
        // With the expected key but channel id 9999 the answer arrives after the request, as
        // "unknown channel 9999".
        Constants.SDK_CHANNEL_ID = "9999";
        init();
        idleUntil(() -> result != null);
        assertEquals("error: unknown channel 9999", result);

        Constants.SDK_CHANNEL_ID = "1001";
        // Channel 1001 with a key other than wan_test_key_1001 gives "sign error".
        Constants.SDK_CHANNEL_KEY = "wrong_key";
        init();
        idleUntil(() -> result != null);
        assertEquals("error: sign error", result);
    }
}
