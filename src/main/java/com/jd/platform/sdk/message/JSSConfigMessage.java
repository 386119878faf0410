/*
 * Keeps the JSS settings and persists them in the private preferences file
 * jd_im_sdk_client_preferences. saveJSSConfig writes them, passing the host name, access key and
 * secret key through AESUtils.encrypt with the key from JDToolkit.getKey(), and init reads them
 * back, decrypting the same three. Bucket names and timeout are stored as plain strings, and
 * dateTime is neither saved nor loaded.
 */
package com.jd.platform.sdk.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.platform.sdk.utils.AESUtils;
import com.jd.platform.sdk.utils.JDToolkit;

import java.io.Serializable;

/**
 * jss相关的信息
 */
public class JSSConfigMessage implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public String jssHostName;
    public String jssAccessKey;
    public String jssSercretkey;
    public String jssFileBucketName;
    public String jssImgBucketName;
    public String jssTimeout;
    public String dateTime;
    
    public void saveJSSConfig(Context ctx) {
        // Same file name and mode as init; both must match for a saved config to be found.
        SharedPreferences sharedPref = ctx.getSharedPreferences("jd_im_sdk_client_preferences", Context.MODE_PRIVATE);
        
        try {
            
            SharedPreferences.Editor editor = sharedPref.edit();
            // Each encrypted value is stored under the plain field's name; if any encryption
            // throws, the exception is swallowed before commit and none of the values is written.
            String sercretValue = AESUtils.encrypt(this.jssHostName, JDToolkit.getKey());
            editor.putString("jssHostName", sercretValue);
            
            sercretValue = AESUtils.encrypt(this.jssAccessKey, JDToolkit.getKey());
            editor.putString("jssAccessKey", sercretValue);
            
            sercretValue = AESUtils.encrypt(this.jssSercretkey, JDToolkit.getKey());
            editor.putString("jssSercretkey", sercretValue);
            
            editor.putString("jssFileBucketName", this.jssFileBucketName);
            editor.putString("jssImgBucketName", this.jssImgBucketName);
            editor.putString("jssTimeout", this.jssTimeout);
            // commit writes synchronously before returning.
            editor.commit();

        } catch (Exception e) {

        }
    }
    
    @Override
    public String toString() {
        return "JSSConfigMessage [jssAccessKey=" + jssAccessKey + ", jssFileBucketName=" + jssFileBucketName + ", jssHostName=" + jssHostName + ", jssImgBucketName=" + jssImgBucketName + ", jssSercretkey=" + jssSercretkey + ", jssTimeout=" + jssTimeout + "]";
    }
    
    public void init(Context ctx)
    {
        SharedPreferences sharedPref = ctx.getSharedPreferences("jd_im_sdk_client_preferences", Context.MODE_PRIVATE);
        try
        {
            String sercretValue = sharedPref.getString("jssHostName", null);
            // Absent or empty entries leave the field untouched, so values already set are kept.
            if (!TextUtils.isEmpty(sercretValue)) {
                this.jssHostName = AESUtils.decrypt(sercretValue, JDToolkit.getKey());
            }
            
            sercretValue = sharedPref.getString("jssAccessKey", null);
            if (!TextUtils.isEmpty(sercretValue)) {
                this.jssAccessKey = AESUtils.decrypt(sercretValue, JDToolkit.getKey());
            }
            
            sercretValue = sharedPref.getString("jssSercretkey", null);
            if (!TextUtils.isEmpty(sercretValue)) {
                this.jssSercretkey = AESUtils.decrypt(sercretValue, JDToolkit.getKey());
            }
            
            // These three are overwritten and become null when the key is absent; if a decryption
            // above throws, they are not loaded at all.
            this.jssTimeout = sharedPref.getString("jssTimeout", null);
            this.jssImgBucketName = sharedPref.getString("jssImgBucketName", null);
            this.jssFileBucketName = sharedPref.getString("jssFileBucketName", null);
        }
        catch (Exception e) {
            
        }
    }
}
