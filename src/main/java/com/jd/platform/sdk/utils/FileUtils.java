/*
 * Builds and clears the SDK's folders under external storage. Every lookup goes through getDir,
 * which creates the folder when needed. Cached images are named from Md5Encrypt hashes, so the
 * same url or source file always maps to the same file name. A static field remembers the last
 * camera output Uri, and getRealFilePath turns file or content Uris back into paths.
 */
package com.jd.platform.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * SDK在存储卡上的缓存目录：图片缓存（文件名为url的md5）、语音缓存、拍照文件
 */
public class FileUtils {

    private static final String ROOT_DIR = "jd_im_sdk";
    private static final String IMAGE_DIR = "image";
    private static final String AUDIO_DIR = "audio";

    private static Uri lastCameraUri;

    private static File getDir(String name) {
        // Creates the folder, with any missing parents, on first use.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean hasExternalStorage() {
        // True only when external storage is mounted for reading and writing.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getImageCacheDir() {
        return getDir(IMAGE_DIR).getAbsolutePath();
    }

    public static File getImageCacheFile(String fileName) {
        return new File(getDir(IMAGE_DIR), fileName);
    }

    /**
     * 网络图片的本地缓存路径，与ImageDownloaderUtils的命名一致：md5(url).png
     */
    public static String getImageCacheFilePath(String url) {
        // The same url always yields the same 32-character name plus .png, whatever the real image
        // format is.
        return getImageCacheFile(Md5Encrypt.md5(url) + ".png").getAbsolutePath();
    }

    /**
     * 图片缩略图的缓存文件
     */
    public static File getSmallFile(File file) {
        // The thumbnail name hashes the source's absolute path, so two files with the same name in
        // different folders get different thumbnails.
        return getImageCacheFile("small_" + Md5Encrypt.md5(file.getAbsolutePath()) + ".png");
    }

    public static File getAudioCacheDir() {
        return getDir(AUDIO_DIR);
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static void removeAllImageCache() {
        deleteFiles(getDir(IMAGE_DIR));
    }

    public static void removeAllAudioFile() {
        deleteFiles(getDir(AUDIO_DIR));
    }

    private static void deleteFiles(File dir) {
        // listFiles gives null when the folder cannot be listed, and that case is skipped. Only
        // direct children are deleted, so non-empty subfolders stay in place.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 生成并记住拍照输出文件的Uri
     */
    public static Uri createLastCameraUri() {
        // A millisecond timestamp keeps successive shots apart. The Uri is stored so
        // getLastCameraUri can read it back later.
        lastCameraUri = Uri.fromFile(getImageCacheFile("camera_" + System.currentTimeMillis() + ".jpg"));
        return lastCameraUri;
    }

    public static Uri getLastCameraUri() {
        // Null until createLastCameraUri has run in this process.
        return lastCameraUri;
    }

    /**
     * 将file或content类型的Uri转为文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated like a file Uri, and its path is returned unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Other schemes are queried for the MediaStore DATA column. No row, a null column
            // value or an exception all leave the result null.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("FileUtils", "getRealFilePath: " + e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
