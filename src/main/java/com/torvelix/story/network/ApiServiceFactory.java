/*
 * Builds a new Retrofit-backed ApiService on each call, using the app's shared HTTP client and
 * Gson for JSON.
 */
package com.torvelix.story.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.torvelix.story.TheVideoStatusApp;

public class ApiServiceFactory {
    public static ApiService create() {
        // The base URL ends in a slash, which Retrofit requires so that relative endpoint paths
        // are appended to it.
        return new Retrofit.Builder().baseUrl("http://backend.example/public/index.php/api/").addConverterFactory(GsonConverterFactory.create()).client(TheVideoStatusApp.getInstance().getHttpClient()).build().create(ApiService.class);
    }
}
