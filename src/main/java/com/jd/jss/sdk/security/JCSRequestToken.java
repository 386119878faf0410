/*
 * Contract for adding authorization to an HTTP request for a given service point.
 */
package com.jd.jss.sdk.security;

import com.jd.android.http.client.methods.HttpRequestBase;
import com.jd.jss.sdk.service.constant.ServicePointEnum;

public interface JCSRequestToken {
    public void authorizeHttpRequest(HttpRequestBase httpGette, ServicePointEnum ep);
}
