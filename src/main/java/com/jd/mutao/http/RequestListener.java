/*
 * Two listener interfaces that extend Volley's success and error callbacks, so implementations can
 * be passed to Volley directly.
 */
package com.jd.mutao.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RequestListener {
	
	public interface Listener<T > extends Response.Listener<T>{
		@Override
		public void onResponse(T response);
	}

	public interface ErrorListener extends  Response.ErrorListener {
		@Override
		void onErrorResponse(VolleyError error);
	}
}
