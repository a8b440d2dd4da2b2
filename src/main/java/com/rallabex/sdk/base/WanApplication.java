/*
 * The SDK's start. A game names this class as android:name of its <application> (or extends it):
 * onCreate hands the application Context to AppUtils, loads the game's meta-data through
 * MetaManager and starts MdidHelper, before the game calls InitImpl.init.
 */
package com.rallabex.sdk.base;

import android.app.Application;

import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.othersdk.MdidHelper;
import com.rallabex.sdk.base.utils.AppUtils;

public class WanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        MetaManager.instance().init(this);
        MdidHelper.init(this);
    }
}
