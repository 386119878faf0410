/*
 * Forwards a Volley request failure to RequestProtocal.onError, tagged with the request type fixed
 * at construction.
 */
package com.jd.mutao.http;

import com.android.volley.VolleyError;

public class ErrorListenerImpl implements RequestListener.ErrorListener {
	private int mRequestType;
	public ErrorListenerImpl(int requestType) {
		this.mRequestType = requestType;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		RequestProtocal.onError(mRequestType, error);
	}

}
