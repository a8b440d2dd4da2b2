/*
 * Asks for the runtime permissions that InitImpl.initContinue found missing (phone state and
 * storage). The answer goes to BaiDuHelper, marks InitImpl.hasRequestPermission, resumes init
 * through InitImpl.initStart and closes this screen, whatever the user chose.
 */
package com.rallabex.sdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.othersdk.BaiDuHelper;
import com.rallabex.sdk.base.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class WanInitActivity extends Activity {

    private static final int REQUEST_CODE_PERMISSION = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissions = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (!PermissionHelper.hasPermission(this, permission)) {
                permissions.add(permission);
            }
        }
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaiDuHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        InitImpl.hasRequestPermission = true;
        InitImpl.getInstance().initStart();
        finish();
    }
}
