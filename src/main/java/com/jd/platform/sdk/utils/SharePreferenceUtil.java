/*
 * Wraps one private SharedPreferences file, named by the caller, holding a single boolean flag
 * that defaults to false.
 */
package com.jd.platform.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久保存“阻止服务启动”标识
 */
public class SharePreferenceUtil {

    private static final String KEY_BLOCK_SERVICE = "block_service";

    private final SharedPreferences mSharedPreferences;

    public SharePreferenceUtil(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBlockServiceFlag() {
        return mSharedPreferences.getBoolean(KEY_BLOCK_SERVICE, false);
    }

    public void setBlockServiceFlag(boolean block) {
        // commit writes synchronously, so the flag has been stored when this returns.
        mSharedPreferences.edit().putBoolean(KEY_BLOCK_SERVICE, block).commit();
    }
}
