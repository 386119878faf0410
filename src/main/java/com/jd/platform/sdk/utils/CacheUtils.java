/*
 * Keeps two process-wide LRU caches in static fields, one for strings and one for bitmaps, with
 * get and put helpers over each. getCachedSid derives a session id for each receiver and current
 * user and caches it. clear empties both caches and recycles every bitmap it removes.
 */
package com.jd.platform.sdk.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;

import java.util.Iterator;
import java.util.Map;

/**
 * 缓存工具类
 */
public final class CacheUtils {

    private static final String TAG = CacheUtils.class.getSimpleName();

    /**
     * With no sizeOf override, each entry counts as one, so at most 50 strings (and 10 bitmaps
     * below) are kept before the least recently used entry is evicted.
     */
    private static LruCache<String, String> strCache = new LruCache<String, String>(50);

    private static LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(10);

    /**
     * 获得当前聊天用户的sid 暂时
     *
     * @param receiverPin 接收者pin
     * @return
     */
    public static String getCachedSid(String receiverPin) {
        String sid = "";
        if (!TextUtils.isEmpty(receiverPin)) {
            // The key joins the receiver with the current mPin, so the same receiver gets a
            // separate sid for each logged-in user. An empty receiver skips all of this and
            // returns the empty string.
            receiverPin = receiverPin + AppContextSetting.getInst().mPin;
            sid = strCache.get(receiverPin);
            if (TextUtils.isEmpty(sid)) {
                Log.d(TAG, "从Cache中未获得sid");
                // On a miss, the sid is the literal prefix followed by an MD5 of the joined key,
                // and it is cached. Later calls return the same value until it is evicted or
                // cleared.
                sid = "wid-" + Md5Encrypt.md5(receiverPin);
                strCache.put(receiverPin, sid);
            } else {
                Log.d(TAG, "从Cache中获得了sid");
            }
        }
        return sid;
    }

    public static void cachedString(String key, String value) {
        strCache.put(key, value);
    }

    public static Bitmap getCacheImage(String key) {
        return imageCache.get(key);
    }

    public static void cachedImage(String key, Bitmap bimap) {
        imageCache.put(key, bimap);
    }

    public static String getCacheString(String key) {
        return strCache.get(key);
    }

    public static void clear() {
        Log.d(TAG, "clear() ---->");

        String value = null;

        // 字符串缓存的清除
        Map<String, String> map = strCache.snapshot();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            value = strCache.remove(key);
            Log.d(TAG, key + "=" + value + "从缓存中移除");
        }

        // 位图缓存的清除需要将位图对象释放掉
        Map<String, Bitmap> bimap = imageCache.snapshot();
        iterator = bimap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Bitmap b = imageCache.remove(key);
            if (b != null) {
                // Recycling frees the pixel memory, so a bitmap obtained earlier through
                // getCacheImage must not be drawn after clear.
                b.recycle();
            }
            Log.d(TAG, key + "=" + value + "从缓存中移除");
        }
    }
}
