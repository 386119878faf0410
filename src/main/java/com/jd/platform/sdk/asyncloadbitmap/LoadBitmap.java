/*
 * Looks a bitmap up in the ImageMgr cache by local path and, on a miss, downloads the URL through
 * ImageLoader. The listener is called at once with the cached bitmap or null, and again when the
 * download ends; each call replaces the listener, so a pending download reports to the latest one.
 */
package com.jd.platform.sdk.asyncloadbitmap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.AppContextSetting;

public class LoadBitmap {
	public interface OnLoadBitmapFinishListner {
		public void onBitmapFinish(Bitmap aBitmap);
	}
	
	private OnLoadBitmapFinishListner listener = null;
	private Bitmap bit = null;
	/**
	 * The anonymous Handler binds to the creating thread's Looper, so instances must be created on
	 * such a thread and callbacks run there.
	 */
	private ImageLoader mBitmapLoader = new ImageLoader(AppContextSetting.getInst().getContext(), new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			if (bd != null) {
				String url = bd.getString(ImageLoader.HANDLE_KEY_URL);
				String path = bd.getString(ImageLoader.HANDLE_KEY_PATH);
				// Message.getData never returns null, so this block runs for every message; the
				// bitmap is reloaded by the download's own cache path, which need not equal the
				// local path passed in.
				if (url != null && path != null) {
					bit = ImageMgr.getInstance().getBitmapFromCache(path);
				}
				
				if (listener != null) {
					listener.onBitmapFinish(bit);
				}
			}
		}
	});
	
	public void loadOrDownLoadBitmap(String loadPicLocalPath, String downloadUrl, OnLoadBitmapFinishListner _listener) {
		listener = _listener;
		bit = null;
		
		if (!TextUtils.isEmpty(loadPicLocalPath)) {
			bit = ImageMgr.getInstance().getBitmapFromCache(loadPicLocalPath);
		}
		
		if (bit == null && !TextUtils.isEmpty(downloadUrl)) {
			mBitmapLoader.start(downloadUrl);
		}
		
		if (_listener != null) {
			_listener.onBitmapFinish(bit);
		}
	}

}
