/*
 * Wraps OkHttp's builder in a fluent builder that starts with retry on connection failure and a
 * 90-second connect timeout. Each setter changes the wrapped builder and returns this, so calls
 * chain, and build produces the client. setHeaders adds an interceptor that puts fixed headers on
 * every request.
 */
package com.torvelix.story.network;

import androidx.collection.ArrayMap;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

public class HttpClients {

    public static class HttpClientBuilder {
        private OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true);

        public HttpClientBuilder() {
            setConnectTimeout(90L, TimeUnit.SECONDS);
        }

        public HttpClientBuilder useDefaultTrust() {
            SslConfig.applyDefaultTrust(this.builder);
            return this;
        }

        /**
         * The constructor also calls this, so a later call replaces the 90-second default.
         */
        public HttpClientBuilder setConnectTimeout(long timeout, TimeUnit unit) {
            this.builder.connectTimeout(timeout, unit);
            return this;
        }

        public HttpClientBuilder setHeaders(ArrayMap<String, String> headers) {
            this.builder.addInterceptor(new ParamsInterceptor(headers));
            return this;
        }

        public HttpClientBuilder setHostnameVerifier(HostnameVerifier verifier) {
            this.builder.hostnameVerifier(verifier);
            return this;
        }

        public OkHttpClient build() {
            return this.builder.build();
        }

        public HttpClientBuilder setReadTimeout(long timeout, TimeUnit unit) {
            this.builder.readTimeout(timeout, unit);
            return this;
        }
    }
}
