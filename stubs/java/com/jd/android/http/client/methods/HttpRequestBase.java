package com.jd.android.http.client.methods;

/**
 * Stand-in for JD's repackaged Apache HttpClient class com.jd.android.http.client.methods.HttpRequestBase:
 * hands everything on to httpclient 4.0's HttpRequestBase.
 */
public abstract class HttpRequestBase extends org.apache.http.client.methods.HttpRequestBase {
}
