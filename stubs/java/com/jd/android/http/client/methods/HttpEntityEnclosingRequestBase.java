package com.jd.android.http.client.methods;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.protocol.HTTP;

/**
 * Stand-in for JD's repackaged Apache HttpClient class
 * com.jd.android.http.client.methods.HttpEntityEnclosingRequestBase: a request with a body,
 * as in httpclient 4.0, on top of the stand-in HttpRequestBase.
 */
public abstract class HttpEntityEnclosingRequestBase extends HttpRequestBase implements HttpEntityEnclosingRequest {
	private HttpEntity entity;

	public HttpEntity getEntity() {
		return entity;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public boolean expectContinue() {
		Header expect = getFirstHeader(HTTP.EXPECT_DIRECTIVE);
		return expect != null && HTTP.EXPECT_CONTINUE.equalsIgnoreCase(expect.getValue());
	}
}
