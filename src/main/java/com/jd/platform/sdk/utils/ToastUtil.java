/*
 * Shows msg as a short toast with the context from AppContextSetting.getInst() when
 * Constant.SHOULD_TOAST is set; toastStyle is always 0, so a toast is always created, and any
 * exception while making or showing it is swallowed.
 */
package com.jd.platform.sdk.utils;

import android.widget.Toast;

import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.config.Constant;

public class ToastUtil {

    public static void showMsg(String msg) {
        if (Constant.SHOULD_TOAST) {
           int toastStyle = 0;
           Toast mToast = null;
           try {
               if ( toastStyle == 0 ) {
                   mToast = Toast.makeText(AppContextSetting.getInst().getContext(), null, Toast.LENGTH_SHORT);
               }
               mToast.setText(msg);
               mToast.show();
           }
           catch ( Exception e ) {
           }
        }
    }

}
