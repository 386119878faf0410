/*
 * Shows a downloaded bitmap in the view given at construction, skipping null or zero-width bitmaps
 * so the view keeps its current image.
 */
package com.jd.mutao.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jd.mutao.custome_component.RoundImageView;

public class ImageListenerImpl implements RequestListener.Listener<Bitmap> {
	private ImageView mImageView;
	private RoundImageView mRoundImageView;
	/**
	 * The argument is cast to ImageView, so any other type throws ClassCastException here.
	 */
	public ImageListenerImpl(Object imageView) {
		this.mImageView = (ImageView)imageView;
	}
	@Override
	public void onResponse(Bitmap response) {
		if(mImageView != null){
			if(response != null&&response.getWidth() > 0){
				mImageView.setImageBitmap(response);
			}
				
		}
	}
}
