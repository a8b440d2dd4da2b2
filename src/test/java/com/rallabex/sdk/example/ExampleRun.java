/*
 * Runs the example under Robolectric: mvn test -Dtest=ExampleRun. It plays only the host's and
 * the user's part: it starts the back end's stand-in, launches GameActivity, agrees to the
 * permission notice, launches WanInitActivity and grants its request, cancels the update prompt,
 * closes the notices, and prints what the InitCallback received and what the ad SDK stand-ins were
 * told.
 */
package com.rallabex.sdk.example;

import static com.rallabex.sdk.MainThread.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.server.WanSdkServer;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same port as the SDK host, so GameActivity's init reaches this server.
        WanSdkServer server = new WanSdkServer(URI.create(Constants.SDK_HOST).getPort());
        server.start();
        try {
            // setup runs GameActivity.onCreate, which calls InitImpl.init.
            Robolectric.buildActivity(GameActivity.class).setup();
            // Each pass acts as the user on whatever is showing or was started, until nothing is
            // left.
            while (true) {
                // Idling first runs what the previous step posted, such as the next notice after a
                // dismissal.
                shadowOf(Looper.getMainLooper()).idle();
                // The wait can end on initResult alone; with no dialog and no started activity,
                // the last branch then ends the loop.
                idleUntil(() -> GameActivity.initResult != null || topDialog() != null
                        || shadowOf(app).peekNextStartedActivity() != null);
                // Taken off the queue so each started activity is handled once; an intent that is
                // not WanInitActivity, such as one opening the update URL, is just consumed.
                Intent started = shadowOf(app).getNextStartedActivity();
                Dialog dialog = topDialog();
                if (started != null && started.getComponent() != null
                        && WanInitActivity.class.getName().equals(started.getComponent().getClassName())) {
                    // the host launches WanInitActivity and the user grants what it asks for
                    WanInitActivity activity = Robolectric.buildActivity(WanInitActivity.class, started).setup().get();
                    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                    System.out.println("WanInitActivity asks for " + Arrays.toString(request.requestedPermissions) + ": grant");
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    // A new int array is all zeros, PERMISSION_GRANTED for every permission asked
                    // for.
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
                } else if (dialog instanceof UpdateDialog) {
                    // Checked before the generic branch because an UpdateDialog is also an
                    // AlertDialog; cancelling the prompt lets init go on to success.
                    System.out.println("update prompt: " + shadowOf((AlertDialog) dialog).getMessage() + ": cancel");
                    ((UpdateDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                } else if (dialog != null && dialog.findViewById(ResourceUtil.getResId("wan_is_agree")) != null) {
                    System.out.println("permission notice: agree");
                    dialog.findViewById(ResourceUtil.getResId("wan_is_agree")).performClick();
                } else if (dialog != null) {
                    System.out.println("notice: " + shadowOf((AlertDialog) dialog).getTitle() + " - "
                            + shadowOf((AlertDialog) dialog).getMessage() + ": close");
                    dialog.dismiss();
                } else if (started == null) {
                    // Stops only when no dialog is showing and no activity was started.
                    break;
                }
            }
        } finally {
            server.stop();
        }

        System.out.println("InitCallback: " + GameActivity.initResult);
        // Printed only when InitImpl holds init parameters.
        if (InitImpl.getInstance().getInitParam() != null) {
            System.out.println("update: " + InitImpl.getInstance().getInitParam().getUpdate()
                    + ", update_url: " + InitImpl.getInstance().getInitParam().update_url);
        }
        List<String> standIns = Arrays.asList("MdidSdkHelper", "BaiduAction", "QiLinTrans");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The JRTT lines arrive under another tag, so they are picked by their prefix.
            if (standIns.contains(item.tag) || item.msg.startsWith("JRTT --> : ")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    /** The dialog on top of the others, or null when none is showing. */
    private static Dialog topDialog() {
        Dialog top = null;
        // Shown dialogs come in the order shown, so the last one still showing is taken as the
        // top.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }
}
