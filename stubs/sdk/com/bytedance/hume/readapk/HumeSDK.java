/*
 * Stand-in for the ByteDance Hume channel reader (not served by any registry): the channel is the
 * comment written into the app's APK, null when there is none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageResourcePath())) {
            String comment = apk.getComment();
            return TextUtils.isEmpty(comment) ? null : comment;
        } catch (IOException e) {
            return null;
        }
    }
}
