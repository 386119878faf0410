/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as one-line Base64 text; the password helpers apply the key from JDToolkit.getKey() and return
 * values instead of throwing.
 */
package com.jd.platform.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（ECB/PKCS5Padding），密文为Base64文本；key取JDToolkit.getKey()的16字节
 */
public class AESUtils {

    /**
     * ECB takes no IV, so the same text and key always give the same Base64 output.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // PKCS5 pads to 16-byte blocks, so the 5-byte "taozi" becomes one block, which is 24
        // Base64 characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
    }

    /** 本地保存的密码用JDToolkit的key加密；null仍为null */
    public static String encryptPassword(String password) {
        try {
            return password == null ? null : encrypt(password, JDToolkit.getKey());
        } catch (Exception e) {
            // Any failure gives null, the same result as a null password.
            return null;
        }
    }

    /** 解开encryptPassword保存的密码；解不开的是以前明文保存的，原样返回 */
    public static String decryptPassword(String saved) {
        try {
            return saved == null ? null : decrypt(saved, JDToolkit.getKey());
        } catch (Exception e) {
            return saved;
        }
    }
}
