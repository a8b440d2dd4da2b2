/*
 * Checks that the channel is read from the running app's own APK. Each test writes a small zip
 * with an APK Signing Block inserted before its central directory and installs it as the app's
 * package file through AppUtils. It then asks V2Signature for the signing-block channel and
 * JRTTHelper for the zip comment.
 */
package com.rallabex.sdk.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.rallabex.sdk.base.othersdk.JRTTHelper;
import com.rallabex.sdk.base.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The channel read from the app's own APK: V2Signature's signing-block pair and JRTT's zip comment. */
@RunWith(RobolectricTestRunner.class)
public class ApkChannelTest {

    /**
     * The id under which the channel pair is stored in the block; a pair under another id yields
     * no channel.
     */
    private static final int CHANNEL_KV_ID = 1936352375;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An APK Signing Block with one ID-value pair: size, pair, size again, magic. */
    private static byte[] signingBlock(int id, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The size field counts everything after itself: the pair's length (8), the id (4), the
        // value, the trailing size (8) and the 16-byte magic. For "channel_42" that is 8+4+10+8+16
        // = 46, and with the leading size the array is 54 bytes.
        long size = 8 + 4 + bytes.length + 8 + 16;
        return ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(size).putLong(4 + bytes.length).putInt(id).put(bytes)
                .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)).array();
    }

    /** Writes a zip with the block just before its central directory, and makes it the app's APK. */
    private void installApk(byte[] block, String comment) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            zip.setComment(comment);
        }
        byte[] zip = zipBytes.toByteArray();
        // The end-of-central-directory record is 22 bytes plus the comment, so it starts this far
        // from the end; the central directory's offset is stored 16 bytes into it.
        int end = zip.length - 22 - (comment == null ? 0 : comment.getBytes(StandardCharsets.UTF_8).length);
        ByteBuffer endRecord = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int centralDirectory = endRecord.getInt(end + 16);
        // Inserting the block moves the central directory later by the block's length, so the
        // stored offset is raised to match and the zip still reads.
        endRecord.putInt(end + 16, centralDirectory + block.length);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip, 0, centralDirectory);
        apk.write(block);
        apk.write(zip, centralDirectory, zip.length - centralDirectory);
        final File file = folder.newFile();
        Files.write(file.toPath(), apk.toByteArray());
        // getApplicationContext returns the wrapper itself because AppUtils.init keeps the result
        // of that call; otherwise the real application, with its own package path, would be kept.
        AppUtils.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageResourcePath() {
                return file.getPath();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
    }

    @Test
    public void channelFromTheSigningBlock() throws Exception {
        installApk(signingBlock(CHANNEL_KV_ID, "channel_42"), null);
        assertTrue(V2Signature.isV2Signature());
        assertEquals("channel_42", V2Signature.getV2ChannelValue());
    }

    @Test
    public void channelFromTheSigningBlockOfAZipWithAComment() throws Exception {
        installApk(signingBlock(CHANNEL_KV_ID, "channel_7"), "jrtt_7");
        assertTrue(V2Signature.isV2Signature());
        assertEquals("channel_7", V2Signature.getV2ChannelValue());
        assertEquals("jrtt_7", JRTTHelper.getChannelName(AppUtils.getContext()));
    }

    @Test
    public void noBlockOrNoChannelPair() throws Exception {
        // An empty block leaves a plain zip, with no signing block and no comment.
        installApk(new byte[0], null);
        assertFalse(V2Signature.isV2Signature());
        assertNull(JRTTHelper.getChannelName(AppUtils.getContext()));

        // A block whose only pair has another id still counts as signed but carries no channel.
        installApk(signingBlock(0x7109871a, "v2 signature"), null);
        assertTrue(V2Signature.isV2Signature());
        assertNull(V2Signature.getV2ChannelValue());
    }
}
