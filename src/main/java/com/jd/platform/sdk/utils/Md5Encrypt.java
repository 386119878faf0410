/*
 * Hashes a string to lowercase hex: 16 digest bytes become 32 characters, two per byte.
 */
package com.jd.platform.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5摘要：UTF-8字节的32位小写十六进制
 */
public class Md5Encrypt {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as "ff" rather
                // than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
