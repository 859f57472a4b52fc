/*
 * Installs an SSL socket factory on an OkHttp builder that trusts the same certificate authorities
 * as the platform default. Any setup failure is rethrown unchecked, so building the client fails
 * instead of going on without it.
 */
package com.torvelix.story.network;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslConfig {

    // Uses the platform's default trust store; hostname verification stays at the client's default
    public static void applyDefaultTrust(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            // OkHttp needs the X509TrustManager together with the socket factory, and the first
            // manager from the default factory is cast to that type.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
