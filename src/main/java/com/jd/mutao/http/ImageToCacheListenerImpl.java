/*
 * Saves each non-null downloaded bitmap through ImageFileCache under the fixed name splash_bg,
 * whatever URL it came from.
 */
package com.jd.mutao.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.jd.mutao.utils.ImageFileCache;

public class ImageToCacheListenerImpl implements RequestListener.Listener<Bitmap>{
	private Context mContext;
	public ImageToCacheListenerImpl(Context context){
		mContext = context;
	}

	@Override
	public void onResponse(Bitmap response) {
		if(response != null)
		{
			String imageUrl = "splash_bg";
			ImageFileCache imageFileCache = new ImageFileCache(mContext);
			imageFileCache.saveBitmap(response,imageUrl);
		}
	}
}
