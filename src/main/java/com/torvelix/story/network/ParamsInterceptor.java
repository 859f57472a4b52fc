/*
 * Adds one fixed set of headers to every request that passes through an OkHttp client.
 */
package com.torvelix.story.network;

import androidx.collection.ArrayMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ParamsInterceptor implements Interceptor {
    protected ArrayMap<String, String> params;

    public ParamsInterceptor(ArrayMap<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // header replaces an existing value under the same name instead of adding a second one.
        // The map is read again for each request, so changes to it affect later calls.
        for (String key : this.params.keySet()) {
            requestBuilder.header(key, this.params.get(key));
        }
        return chain.proceed(requestBuilder.build());
    }
}
