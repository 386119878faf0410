/*
 * Shows short toasts through one shared Toast built from the platform context, so a new message
 * replaces the text of the current one instead of queuing another. Any exception drops the shared
 * toast so the next call builds a new one.
 */
package com.jd.thirdpart.im.ui.util;

import android.widget.Toast;

import com.jd.platform.sdk.AppContextSetting;

public class ToastUtil {

    public static Toast mToast = null;

    public static void showMsg(String msg){
        try {
            if (mToast == null) {
                mToast = Toast.makeText(AppContextSetting.getInst().getContext(), null, Toast.LENGTH_SHORT);
            }
            mToast.setText(msg);
            mToast.show();
        }catch (Exception e){
            mToast=null;
        }
    }

    public static void showMsg(String msg,boolean isShow){
        try {
            if (mToast == null) {
                mToast = Toast.makeText(AppContextSetting.getInst().getContext(), null,  Toast.LENGTH_SHORT);
            }
            // With isShow false the toast is still created but nothing is shown.
            if (isShow) {
                mToast.setText(msg);
                mToast.show();
            }
        }catch (Exception e){
            mToast=null;
        }
    }
}
