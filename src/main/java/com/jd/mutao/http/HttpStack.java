/*
 * Builds one process-wide Volley request queue and hands it out as a singleton. The queue uses a
 * disk cache under the app cache directory and HurlStack networking. create must run before
 * instance, because instance returns null until then. The queue is started inside the constructor,
 * so requests passed to addRequest are dispatched at once.
 */
package com.jd.mutao.http;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class HttpStack {
	/**
	 * 10*1024*1024 = 10,485,760 bytes is the cap given to the disk cache.
	 */
	private static final int MAX_CACHE_SIZE = 10*1024*1024;
	private static final String DEFAULT_CACHE_DIR = "Loc";
	private Context mContext;
	private HurlStack mStack;
	private Network mNetwork;
	private Cache mCache;
	private RequestQueue mRequestQueue;
	private static HttpStack sInstance;
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 8;
	
	private HttpStack(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		mContext = context;
		mStack = new HurlStack();
		mNetwork = new BasicNetwork(mStack);
		mCache = new DiskBasedCache(cacheDir, MAX_CACHE_SIZE);
		mRequestQueue = new RequestQueue(mCache, mNetwork, DEFAULT_NETWORK_THREAD_POOL_SIZE);
		mRequestQueue.start();
				
	}
	
	/**
	 * Only the first call's context is used; later calls ignore their argument and return the
	 * existing instance.
	 */
	public static HttpStack create(Context context) {
		if (sInstance == null) {
			sInstance = new HttpStack(context);
		}
		
		return sInstance;
	}
	
	public static HttpStack instance() {
		return sInstance;
	}
	
	public void clearCache() {
		// Clears through sInstance rather than this, which is the same object once create has run.
		sInstance.mCache.clear();
	}
	public void addRequest(Request<?> request) {
		this.mRequestQueue.add(request);
	}
	
	/**
	 * Cancels every queued request whose tag equals key; RequestFactory tags each request with its
	 * URL, so passing a URL cancels its requests.
	 */
	public void cancelRequest(Object key) {
		this.mRequestQueue.cancelAll(key);
	}
	
	public interface Charset {
		public static final String UTF_8 = "UTF-8";
		public static final String BIG5 = "BIG5";
		public static final String GB2312 = "GB2312";
		public static final String UTF_16 = "UTF-16";
		public static final String UTF_32 = "UTF-32";
	}

}
