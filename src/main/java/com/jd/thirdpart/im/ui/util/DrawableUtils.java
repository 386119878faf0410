/*
 * Returns grayscale drawables from a resource id or a bitmap by applying a ColorMatrix filter with
 * saturation 0, which keeps brightness but removes color.
 */
package com.jd.thirdpart.im.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
	public static Drawable setGrayScale(Context context, int drawResId) {
		final Drawable drawable = context.getResources().getDrawable(
				(int) drawResId);
		// mutate() gives this drawable its own state, so the filter does not gray out other
		// drawables loaded from the same resource.
		drawable.mutate();
		final ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.setSaturation(0.0F);
		final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
				cMatrix);
		drawable.setColorFilter(filter);
		return drawable;
	}

	public static Drawable setGrayScale(Context context, Bitmap bitmap) {
		final Drawable drawable = new BitmapDrawable(context.getResources(),
				bitmap);
		drawable.mutate();
		final ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.setSaturation(0.0F);
		final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
				cMatrix);
		drawable.setColorFilter(filter);
		return drawable;
	}
}
