/*
 * Wraps native byte routines, loaded from two shared libraries when the class initializes, with
 * String helpers: encryptTea(String) passes the message's default-charset bytes to the native
 * encryptTea and returns Base64 text, and decryptTea(String) Base64-decodes its input, calls the
 * native decryptTea and rebuilds a String.
 */
package com.jd.platform.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

public class JDToolkit {

    static {
        System.loadLibrary("stlport_shared");
        System.loadLibrary("jd_im_sdk_toolkit");
    }

    public static native byte[] encryptTea(byte[] info);
    
    public static native byte[] decryptTea(byte[] info);
    
    public static native byte[] getKeyByte();
    
    public static String encryptTea(String message){ 
        // Null or empty input yields null, not an empty string.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        
        byte[] enData = encryptTea(message.getBytes());
        return Base64.encodeToString(enData, Base64.DEFAULT);
    }
    
    
    public static String decryptTea(String base64Str){ 
        if (!TextUtils.isEmpty(base64Str)) {
            byte[] base64ToByteArray = Base64.decode(base64Str, Base64.DEFAULT);

            byte[] deEnBytes = decryptTea(base64ToByteArray);
            
            return new String(deEnBytes);
        }
        
        return null; 
    }

    public static String getKey() {
        return new String(getKeyByte());
    }
}
