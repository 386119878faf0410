/*
 * Process-wide bitmap cache keyed by file path: lookups hit the in-memory ImageMemCache first and
 * fall back to decoding the file, storing the result in memory for next time. save() writes a
 * bitmap to disk but does not add it to memory, so the next lookup decodes it from the file. The
 * cache methods lock on the single instance.
 */
package com.jd.platform.sdk.asyncloadbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：内存（ImageMemCache）加文件，以文件路径为键
 */
public class ImageMgr {

    private static ImageMgr inst;

    private final ImageMemCache mMemCache = new ImageMemCache();

    /**
     * Lazily creates the single instance; the class lock makes concurrent first calls share one
     * object.
     */
    public static synchronized ImageMgr getInstance() {
        if (inst == null) {
            inst = new ImageMgr();
        }
        return inst;
    }

    /**
     * 先取内存，没有时从文件解码
     */
    public synchronized Bitmap getBitmapFromCache(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = (Bitmap) mMemCache.get(path);
        if (bitmap == null && new File(path).isFile()) {
            // A failed decode gives null, which put() ignores, so the file is tried again on the
            // next call.
            bitmap = BitmapFactory.decodeFile(path);
            put(path, bitmap);
        }
        return bitmap;
    }

    public synchronized void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            mMemCache.put(path, bitmap);
        }
    }

    /**
     * 保存到文件，png扩展名存为PNG，其余存为JPEG
     */
    public void save(String path, Bitmap bitmap) throws IOException {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            throw new IOException("nothing to save: " + path);
        }
        File file = new File(path);
        // Missing parent folders are created; the result of mkdirs is not checked, so a failure
        // shows up when the stream opens.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The extension check ignores case, so "a.PNG" is written as PNG; any other path, with
            // or without an extension, becomes JPEG at quality 80.
            if (path.toLowerCase().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
