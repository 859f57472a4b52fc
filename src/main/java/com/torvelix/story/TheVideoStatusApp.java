/*
 * Application subclass that keeps a static reference to itself plus a shared Gson and OkHttp
 * client, both built on first use; onCreate sets the instance and starts OneSignal.
 */
package com.torvelix.story;

import okhttp3.OkHttpClient;

import android.app.Application;
import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.torvelix.story.network.GsonFactory;
import com.torvelix.story.network.HttpClients;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class TheVideoStatusApp extends Application {

    private static TheVideoStatusApp instance;
    private Gson gson;
    private OkHttpClient httpClient;

    public static TheVideoStatusApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    public OkHttpClient getHttpClient() {

        // Built on the first call and reused afterwards, with a JSON content type, "Connection:
        // close" and 60-second read and connect timeouts.
        if (httpClient == null) {
            HttpClients.HttpClientBuilder httpBuilder = new HttpClients.HttpClientBuilder();
            ArrayMap<String, String> headers = new ArrayMap<>();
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


    public Gson getGson() {
        // Created on first call and kept for later calls.
        if (gson == null) {
            gson = new GsonFactory.ExposedFieldsGson().create();
        }
        return gson;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() is non-null for later code, including SplashActivity's
        // static field initialisers.
        instance = this;
        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications, and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this).autoPromptLocation(false).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }
}
