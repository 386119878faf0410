package com.jd.android.http.client.methods;

import java.net.URI;

/**
 * Stand-in for JD's repackaged Apache HttpClient class com.jd.android.http.client.methods.HttpPost.
 */
public class HttpPost extends HttpEntityEnclosingRequestBase {
	public HttpPost(String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "POST";
	}
}
