package com.torvelix.story.network;

import a.x;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

public class HttpClients {

    public static class HttpClientBuilder {
        private x.a_2 builder = new x.a_2().a(true);

        public HttpClientBuilder() {
            setConnectTimeout(90L, TimeUnit.SECONDS);
        }

        public HttpClientBuilder useDefaultTrust() {
            SslConfig.applyDefaultTrust(this.builder);
            return this;
        }

        public HttpClientBuilder setConnectTimeout(long timeout, TimeUnit unit) {
            this.builder.a(timeout, unit);
            return this;
        }

        public HttpClientBuilder setHeaders(androidx.b.a_2<String, String> headers) {
            new ParamsInterceptor(headers);
            return this;
        }

        public HttpClientBuilder setHostnameVerifier(HostnameVerifier verifier) {
            this.builder.a(verifier);
            return this;
        }

        public x build() {
            return this.builder.a();
        }

        public HttpClientBuilder setReadTimeout(long timeout, TimeUnit unit) {
            this.builder.b(timeout, unit);
            return this;
        }
    }
}
