/*
 * Signs request bodies for the back end: the sign is the lowercase hex MD5 of the UTF-8 body
 * followed by the channel key, and WanRequest.post appends it to the URL.
 */
package com.rallabex.sdk.base.utils;

import com.rallabex.sdk.base.config.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DesTool {

    public static String getSign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((data + Constants.SDK_CHANNEL_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b & 0xff));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
