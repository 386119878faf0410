/*
 * Starts the camera, gallery picker and crop activities with startActivityForResult, pointing each
 * at the same temp.jpg file so the caller can read the image back from one URI. The camera path
 * only captures, and the caller then runs cropImageUri on the result; the gallery path asks the
 * picker to crop in the same step.
 */
package com.jd.mutao.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 拍照 / 相册取图并裁剪，结果写入外部存储根目录（/sdcard）下的 temp.jpg，由调用者的 onActivityResult 按请求码处理：
 * 1 相册裁剪完成，3 拍照完成（再以 5/6 裁剪），5/6 裁剪完成
 */
public class CropImage {
	/** 拍照、裁剪结果所在的文件 */
	public static Uri getImageUri() {
		// Every capture and crop writes over this one file, so a result must be read before the
		// next request starts.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
	}

	public static void CropBigImageFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera saves the full-size photo to the file instead of
		// returning a thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
		activity.startActivityForResult(intent, 3);
	}

	public static void CropBigImageFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent, 500, 500);
		activity.startActivityForResult(intent, 1);
	}

	public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, outputX, outputY);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 lock the crop box to a square, and outputX/outputY give the
		// pixel size, such as 500 by 500 for the gallery path.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false keeps the cropped bitmap out of the result intent, so the image is
		// read back from the EXTRA_OUTPUT file.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}

	public static Bitmap decodeUriAsBitmap(Activity activity, Uri uri) {
		try {
			// Returns null when the URI cannot be opened; decodeStream also yields null for data
			// it cannot decode.
			return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
