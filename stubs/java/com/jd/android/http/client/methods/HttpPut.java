package com.jd.android.http.client.methods;

import java.net.URI;

/**
 * Stand-in for JD's repackaged Apache HttpClient class com.jd.android.http.client.methods.HttpPut.
 */
public class HttpPut extends HttpEntityEnclosingRequestBase {
	public HttpPut(String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "PUT";
	}
}
