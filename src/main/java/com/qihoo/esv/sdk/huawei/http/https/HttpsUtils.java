/*
 * Builds a TLS SSLContext around the platform's default X509 trust manager: getSSLContextCommon
 * calls getTrustManager, and both turn any failure into an IllegalStateException.
 */
package com.qihoo.esv.sdk.huawei.http.https;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS with the platform's normal certificate checks: the trust manager is the default
 * TrustManagerFactory's, initialised with the system trust store.
 */
public class HttpsUtils {

    public static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned; managers of any other kind are
            // skipped.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            // Thrown inside the try, so the catch below wraps it again in a second
            // IllegalStateException.
            throw new IllegalStateException("no X509TrustManager in the default TrustManagerFactory");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SSLContext getSSLContextCommon() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a fresh SecureRandom seeds
            // the context.
            sslContext.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
