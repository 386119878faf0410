/*
 * Stores bitmaps as PNG files named by the caller in an ImageCache folder under the app cache
 * directory, and reads or deletes them by the same name.
 */
package com.jd.mutao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存：以名字为文件名保存在应用缓存目录下
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "ImageCache";
	private File mCacheDir;

	public ImageFileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
	}

	public void saveBitmap(Bitmap bitmap, String name) {
		// The folder is created on the first save; a null bitmap or a folder that cannot be made
		// skips the write without any error.
		if (bitmap == null || !(mCacheDir.isDirectory() || mCacheDir.mkdirs())) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(mCacheDir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Bitmap getImage(String name) {
		File file = new File(mCacheDir, name);
		// A missing file gives null without calling BitmapFactory.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public void deleteImage(String name) {
		new File(mCacheDir, name).delete();
	}
}
