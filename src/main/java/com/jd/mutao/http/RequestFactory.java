/*
 * Creates Volley requests tagged with their URL, so HttpStack.cancelRequest(url) can cancel them.
 * String requests default to GET, and image requests decode to RGB_565 with response caching
 * turned on.
 */
package com.jd.mutao.http;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class RequestFactory {
	private RequestFactory() {
		
	}

	public static Request<?> stringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// StringRequest resolves to a class in this package, since only ImageRequest is imported
		// from the Volley toolbox.
		Request<?> request = new StringRequest(method, url, listener, errorListener);
		request.setTag(url);
		return request;
	}

	public static Request<?> stringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Request<?> request = RequestFactory.stringRequest(Request.Method.GET, url, listener, errorListener);
		return request;
	}
	
	public static Request<?> imageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener){
		// A max width and height of 0 leave the bitmap at its decoded size.
		Request<?> request = RequestFactory.imageRequest(url, listener, 0, 0, errorListener);
		return request;
	}

	public static Request<?> imageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Response.ErrorListener errorListener) {
		Request<?> request = new ImageRequest(url, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565, errorListener);
		request.setTag(url);
		request.setShouldCache(true);
		return request;
	}
}
