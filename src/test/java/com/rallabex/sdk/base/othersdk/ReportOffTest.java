/*
 * Checks that the Baidu, JRTT and QiLin helpers pass nothing on when the manifest meta-data lacks
 * their ids, or when the Baidu app id is not a number. It edits the application's meta-data Bundle
 * in place and reruns MetaManager.init so the helpers see the change, then calls each reporting
 * method and expects ReportTest.told to find no lines for any of the three tags.
 */
package com.rallabex.sdk.base.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.rallabex.sdk.base.config.MetaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** In a JVM of its own (surefire forks one per class), so no other test has started the helpers. */
@RunWith(RobolectricTestRunner.class)
public class ReportOffTest {

    @Test
    public void helpersStayOffWithoutTheirIdsOrWithABadBaiduId() {
        Application app = RuntimeEnvironment.getApplication();
        // the game's manifest without the ids
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove("BAIDU_APP_KEY");
        metaData.remove("JRTT_APP_ID");
        metaData.remove("QIY_APP_ID");
        MetaManager.instance().init(app);
        // Runs the helpers' start with all three ids removed.
        EventCountUtil.activityOnCreate(app);

        metaData.putString("BAIDU_APP_KEY", "baidu_test_key");
        // A key is present but the id cannot be parsed, so BaiDuHelper.init throws
        // NumberFormatException instead of starting Baidu.
        metaData.putString("BAIDU_APP_ID", "not a number");
        MetaManager.instance().init(app);
        assertThrows(NumberFormatException.class, () -> BaiDuHelper.init(app));

        BaiDuHelper.register();
        BaiDuHelper.pay(6);
        JRTTHelper.setRegister("u1");
        JRTTHelper.setPurchase(6);
        QIYHelper.register("acc");
        QIYHelper.pay(6);
        assertEquals(List.of(), ReportTest.told("BaiduAction"));
        // This also covers JRTT lines that would arrive with the "JRTT --> : " prefix under
        // another tag.
        assertEquals(List.of(), ReportTest.told("AppLog"));
        assertEquals(List.of(), ReportTest.told("QiLinTrans"));
    }
}
