/*
 * Extends Volley's StringRequest with a map that Volley reads through getParams. Pairs added with
 * setParams are form-encoded into the request body for methods that send one, such as POST.
 */
package com.jd.mutao.http;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * volley 的 StringRequest 加上 setParams：参数作为 POST 表单发送
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {
	private Map<String, String> mParams = new HashMap<String, String>();

	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public void setParams(String key, String value) {
		// A null value is stored as an empty string. Repeating a key replaces its earlier value.
		mParams.put(key, value == null ? "" : value);
	}

	@Override
	protected Map<String, String> getParams() {
		// Returns the live map, so pairs added before Volley builds the body are included.
		return mParams;
	}
}
