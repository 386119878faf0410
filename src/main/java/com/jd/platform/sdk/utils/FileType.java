/*
 * Classifies file names by their lowercase extension into image, audio or other, and looks up a
 * MIME type from the same extension.
 */
package com.jd.platform.sdk.utils;

import android.webkit.MimeTypeMap;

/**
 * 按扩展名区分文件类型
 */
public class FileType {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;

    private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
    private static final String[] AUDIO_EXTENSIONS = { "amr", "mp3", "wav", "aac", "m4a", "3gp" };

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        // A dot counts only after the last slash. So "dir.v1/readme" has no extension,
        // "a/Photo.JPG" gives "jpg", and a trailing dot gives an empty string.
        return dot > slash ? fileName.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * Image extensions are checked before audio ones; an empty or unknown extension gives
     * TYPE_OTHER.
     */
    public static int getTypeInt(String fileName) {
        String extension = getExtension(fileName);
        for (String image : IMAGE_EXTENSIONS) {
            if (image.equals(extension)) {
                return TYPE_IMAGE;
            }
        }
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equals(extension)) {
                return TYPE_AUDIO;
            }
        }
        return TYPE_OTHER;
    }

    public static boolean isImage(int type) {
        return type == TYPE_IMAGE;
    }

    public static String getMimeType(String fileName) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
        return mime != null ? mime : "*/*";
    }
}
