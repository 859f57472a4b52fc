package com.torvelix.story.network;

import a.aa;
import a.ac;
import a.u;

import java.io.IOException;

public class ParamsInterceptor implements u {
    protected androidx.b.a_2<String, String> params;

    public ParamsInterceptor(androidx.b.a_2<String, String> params) {
        this.params = params;
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa.a_2 requestBuilder = chain.a().e();
        for (String key : this.params.keySet()) {
            requestBuilder.b(key, this.params.get(key));
        }
        return chain.a(requestBuilder.a());
    }
}
