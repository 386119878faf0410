/*
 * Decodes, downsamples, caches and opens local image files. scaleBitmap(File) first looks for the
 * companion file that FileUtils.getSmallFile names for the source. If that file is missing or
 * cannot be decoded, scaleBitmap(File, int, int) downsamples the source toward 150x150 and writes
 * the result as PNG to that same companion file through saveBitmap, so the next call can read it
 * directly. viewImage hands an existing file to whichever app the user picks from a chooser.
 */
package com.jd.thirdpart.im.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.jd.platform.sdk.utils.FileType;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapToolkit {
    
    private final static String TAG = BitmapToolkit.class.getSimpleName();
    
    /**
     * Returns null for a missing file. Otherwise it returns whatever BitmapFactory decodes, which
     * is null for a file it cannot read as an image.
     */
    public static Bitmap getBitmapFromFile(File file) {
        if (!file.exists()) {
            return null;
        }
        
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
    
    public static final  Bitmap scaleBitmap(File srcFile, File desFile, int w, int h) {
        return null;
    }
    
    
    
    /**
     * 按指定宽高缩放图片
     */
    public static Bitmap scaleBitmap(File file, int w, int h) {
        if (file == null || !file.exists()) {
            return null;
        }
        // A target size of zero or less falls back to 50 pixels.
        int width = w;
        if (width <= 0) {
            width = 50;
        }
        int hight = h;
        if (hight <= 0) {
            hight = 50;
        }
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // ratios below cost no bitmap memory.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bmpFactoryOptions);
        Log.d(TAG, "图片的实际大小 width=" + bmpFactoryOptions.outWidth + " height=" + bmpFactoryOptions.outHeight);
        // Example: a 1000x800 source scaled to 150x150 gives heightRatio ceil(5.33)=6 and
        // widthRatio ceil(6.67)=7.
        int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) hight);
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);
        
        Log.d(TAG, "widthRatio=" + widthRatio + "  heightRatio=" + heightRatio);
        
        // The sample size is set only when both dimensions exceed the target, and the larger ratio
        // wins (7 in the example). A 100x1000 source has widthRatio 1, so it is decoded at full
        // size.
        if (heightRatio > 1 && widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }
        
        // This must be reset, or the second decode would again return only bounds and no bitmap.
        bmpFactoryOptions.inJustDecodeBounds = false;
        
        Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmpFactoryOptions);
        
        // Stores the result at the small-file location, which scaleBitmap(File) checks on later
        // calls.
        saveBitmap(FileUtils.getSmallFile(file), tempBitmap);
        
        return tempBitmap;
    }
    
    /**
     * Returns the cached small version when it exists and decodes. Otherwise it downsamples the
     * source toward 150x150, which also refreshes that cache.
     */
    public static Bitmap scaleBitmap(File fileSrc) {
        
        Bitmap bitmap = null;
        File smallFile = FileUtils.getSmallFile(fileSrc);
        if (smallFile != null && smallFile.exists()) {
            bitmap = BitmapToolkit.getBitmapFromFile(smallFile);
        }
        if (bitmap == null) {
            bitmap = scaleBitmap(fileSrc, 150, 150);
        }
        return bitmap;
    }
    
    public static void saveBitmap(File file, Bitmap bitmap) {
        if (file == null || bitmap == null)
            return;
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the encoder ignores the quality argument 0.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // A failed write deletes the file, so no partly written image is left at that path.
            Log.e(TAG, "保村图片出错", e);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    public static void viewImage(Context context, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                Intent intent = new Intent();
                // The MIME type comes from FileType by path. Any failure to start the chooser's
                // activity, such as no matching app, shows a toast instead.
                intent.setDataAndType(Uri.fromFile(file), FileType.getMimeType(filePath));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(Intent.createChooser(intent, null));
            } catch (Exception e) {
                Toast.makeText(context, "查看图片出错", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "找不到图片" + filePath, Toast.LENGTH_SHORT).show();
        }
    }
    
}
