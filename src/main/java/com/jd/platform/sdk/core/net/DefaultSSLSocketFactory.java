/*
 * Builds one TLS SSLSocketFactory on first use from an SSLContext initialised with a custom
 * X509TrustManager and no key managers, then hands the same factory to every later caller.
 */
package com.jd.platform.sdk.core.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 长连接的TLS套接字工厂：服务器列表只有主机名/IP，接受任何服务器证书
 */
public class DefaultSSLSocketFactory {

    private static SSLSocketFactory sSocketFactory;

    /**
     * synchronized so concurrent first calls cannot build two contexts; an exception during setup
     * propagates and leaves the field null, so the next call tries again.
     */
    public static synchronized SSLSocketFactory getSocketFactory_2() throws Exception {
        if (sSocketFactory == null) {
            TrustManager trustAll = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { trustAll }, null);
            sSocketFactory = context.getSocketFactory();
        }
        return sSocketFactory;
    }
}
