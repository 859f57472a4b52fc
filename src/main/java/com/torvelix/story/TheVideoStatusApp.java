package com.torvelix.story;

import a.x;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.a.f;
import com.onesignal.bd;
import com.torvelix.story.network.CallFactory;
import com.torvelix.story.network.HttpClients;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class TheVideoStatusApp extends Application {

    private static TheVideoStatusApp instance;
    private f gson;
    private x httpClient;

    public static TheVideoStatusApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public x getHttpClient() {

        if (httpClient == null) {
            HttpClients.HttpClientBuilder httpBuilder = new HttpClients.HttpClientBuilder();
            androidx.b.a_2<String, String> headers = new androidx.b.a_2<>();
            headers.put("Content-Type", "application/json");
            headers.put("Connection", "close");
            httpBuilder.setHeaders(headers);
            httpClient = httpBuilder
                    .setReadTimeout(60, TimeUnit.SECONDS)
                    .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .setConnectTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }


    public f getGson() {
        if (gson == null) {
            gson = new CallFactory.CallExecutor().execute();
        }
        return gson;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bd.b(this).a(false).a(bd.n.Notification)
                .b(true)
                .a();
    }
}
