/*
 * Reads the running app's own APK to check for an APK Signing Block and to pull a channel string
 * stored as an ID-value pair inside it. isV2Signature finds the zip end-of-central-directory
 * record, reads the central directory offset from it and checks the 16 bytes just before that
 * offset for the block magic. It stores the APK path and that offset in static fields, so it must
 * run before getV2ChannelValue, which walks the block's pairs from those values. Little-endian
 * integer fields are read by reversing their bytes before ByteBuffer's big-endian decode.
 */
package com.rallabex.sdk.base.config;

import android.util.Log;

import com.rallabex.sdk.base.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class V2Signature {
    private static String TAG = "V2SignatureSdk";
    private static String apkPath = null;
    // zip中央目录结束标记
    private static int CENTRAL_DIRECTORY_END_SIGN = 0x06054b50;
    // APK Signing Block Sign
    private static String SIGNATURE_MAGIC_NUMBER = "APK Sig Block 42";
    private static int CHANNEL_KV_ID = 1936352375;

    /**
     * Set by isV2Signature and read by getV2ChannelValue; stays 0 until a parse reaches the offset
     * read.
     */
    private static int centralDirectoryOffset = 0;

    /**
     * 是否为V2签名  true:是  false:不是
     *
     * @return
     */
    public static boolean isV2Signature() {
        apkPath = AppUtils.getContext().getPackageResourcePath();//得到apk自身的安装路径
        Log.i(TAG, "apk自身的安装路径为 apkPath = " + apkPath);
        try {
            ZipFile zip = new ZipFile(apkPath);
            // 获取注释的字符串
            String comment = zip.getComment();
            zip.close();
            int commentLen = 0;
            if (comment != null && comment.length() > 0) {
                // 获取注释的字符串的byte[]的长度
                commentLen = comment.getBytes().length;
            }
            File file = new File(apkPath);
            // 获取apk的大小
            long fileLength = file.length();
            Log.i(TAG, "fileLength = " + fileLength);
            Log.i(TAG, "commentLength = " + commentLen);
            // centralEndSign为 中央目录结束标记  读取4个字节
            byte[] centralEndSignBuffer = readReversedData(file, fileLength - 22 - commentLen, 4);
            int centralEndSign = ByteBuffer.wrap(centralEndSignBuffer).getInt();
            Log.i(TAG, "centralEndSign = " + centralEndSign);
            if (centralEndSign != CENTRAL_DIRECTORY_END_SIGN) {
                System.out.println("wdSdk zip中央目录结束标记错误!!!!!!!!!!!!!!!!!");
                return false;
            }

            long offsetStart = file.length() - 22 - commentLen;
            // centralDirectoryOffset为 中央目录开始位置偏移
            byte[] centralDirectoryOffsetBuffer = readReversedData(file, offsetStart + 16, 4);
            //中央目录开始位置偏移--反转后的 byte[]
            centralDirectoryOffset = ByteBuffer.wrap(centralDirectoryOffsetBuffer).getInt();
            // 读取16个字节
            byte[] checkV2SignatureBuffer = readDataByOffset(file, centralDirectoryOffset - 16, 16);
            String checkV2Signature = new String(checkV2SignatureBuffer, StandardCharsets.UTF_8);
            Log.i(TAG, "checkV2Signature = " + checkV2Signature);
            if (!checkV2Signature.equals(SIGNATURE_MAGIC_NUMBER)) {
                Log.i(TAG, "wdSdk 当前未使用V2签名!!!!!!!!!!!!!!!!!!!!!!!");
                return false;
            }
            Log.i(TAG, "wdSdk 当前APK使用V2签名!!!!!!!!!!!!!!!!!!!!!!!");
            return true;
        } catch (Exception e) {
            // Any zip or read failure ends in false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前打包的V2签名槽位的渠道信息
     *
     * @return
     */
    public static String getV2ChannelValue() {
        try {
            // apkPath comes from isV2Signature; if that has not run it is null, the File
            // constructor throws and the catch returns null.
            File file = new File(apkPath);
            Log.i(TAG, "中央目录开始位置偏移值 centralDirectoryOffset: " + centralDirectoryOffset);
            // 读取apk签名链块大小(签名信息)
            long signingBlockSizeOffset = centralDirectoryOffset - 24;
            // The block's trailing 8-byte size field sits right before the 16-byte magic, hence 24
            // bytes before the central directory.
            byte[] signingBlockSizeInEndBuffer = readReversedData(file, signingBlockSizeOffset, 8);
            long signingBlockSizeInEnd = ByteBuffer.wrap(signingBlockSizeInEndBuffer).getLong();

            // The size excludes the leading 8-byte size field, so the block starts at offset −
            // size − 8, which equals this expression; offset 5000 and size 1000 give the trailing
            // field at 4976 and the start at 3992.
            long signingBlockSizeStartOffset = signingBlockSizeOffset - signingBlockSizeInEnd + 16;
            byte[] signingBlockSizeInStartBuffer = readReversedData(file, signingBlockSizeStartOffset, 8);
            long signingBlockSizeInStart = ByteBuffer.wrap(signingBlockSizeInStartBuffer).getLong();

            Log.i(TAG, "sigSizeInStart = " + signingBlockSizeInStart);
            Log.i(TAG, "sigSizeInEnd = " + signingBlockSizeInEnd);

            // Both copies of the size must agree; a mismatch means the derived offsets are not a
            // signing block, and null is returned.
            if (signingBlockSizeInEnd != signingBlockSizeInStart) {
                Log.i(TAG, "wdSdk 签名块大小不一致, 读取信息错误!!!!!!!!!!!!!!!!!!!!!!!!");
                return null;
            }

            String channelValue = checkKeyValues(file, signingBlockSizeStartOffset, signingBlockSizeOffset);
            if (channelValue != null) {
                Log.i(TAG, "wdSdk 当前APK中已经有渠道信息, 值为：" + channelValue);
                return channelValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 遍历查询渠道数据内容
     */
    private static String checkKeyValues(File file, long signingBlockSizeStartOffset, long signingBlockSizeOffset)
            throws Exception {
        // Pairs begin after the leading size field; each is an 8-byte length, a 4-byte ID and
        // length − 4 value bytes. With a pair at 4000 and keyLen 12, the ID is at 4008, 8 value
        // bytes at 4012, and the next pair at 4020.
        long offset = signingBlockSizeStartOffset + 8;
        do {
            byte[] keyLenBuffer = readReversedData(file, offset, 8);
            long keyLen = ByteBuffer.wrap(keyLenBuffer).getLong();

            byte[] idBuffer = readReversedData(file, offset + 8, 4);
            int id = ByteBuffer.wrap(idBuffer).getInt();

            // Only the first pair with CHANNEL_KV_ID is used; its value is decoded as UTF-8
            // without byte reversal.
            if (id == CHANNEL_KV_ID) {
                int valueLen = (int) (keyLen - 4);
                byte[] channelBuffer = readDataByOffset(file, offset + 12, valueLen);
                String channelString = new String(channelBuffer, StandardCharsets.UTF_8);
                System.out.println("wdSdk channelString: " + channelString);
                return channelString;
            }

            offset = offset + 8 + keyLen;
        } while (offset < signingBlockSizeOffset);

        // Reached when the scan hits the trailing size field without a matching ID.
        return null;
    }

    /**
     * 根据偏移量读取字节流并反转
     */
    private static byte[] readReversedData(File file, long offset, int length) throws Exception {
        // Zip and signing-block integers are little-endian while ByteBuffer decodes big-endian by
        // default, so the bytes are reversed first.
        byte[] byteArray = readDataByOffset(file, offset, length);
        reverseByteArray(byteArray);
        return byteArray;
    }

    /**
     * 根据偏移量读取的字节流
     */
    private static byte[] readDataByOffset(File file, long offset, int length) throws Exception {
        // Each call opens a new stream, skips to the offset and reads once, so every field read
        // reopens the file.
        InputStream stream = new FileInputStream(file);
        stream.skip(offset);

        byte[] byteArray = new byte[length];
        stream.read(byteArray, 0, length);

        stream.close();
        return byteArray;
    }

    /**
     * 反转字节流
     */
    private static void reverseByteArray(byte[] byteArray) {
        int length = byteArray.length;
        // Swaps ends toward the middle in place; [1,2,3,4] becomes [4,3,2,1], and an odd middle
        // byte stays where it is.
        for (int i = 0; i < length / 2; i++) {
            byte temp = byteArray[i];
            byteArray[i] = byteArray[length - 1 - i];
            byteArray[length - 1 - i] = temp;
        }
    }

}
