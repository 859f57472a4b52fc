package com.torvelix.story.network;

import c.m;

import com.torvelix.story.TheVideoStatusApp;

public class ApiServiceFactory {
    public static ApiService create() {
        return new m.a_2().a("http://backend.example/public/index.php/api/").a(c.a.a.a_2.a()).a(TheVideoStatusApp.getInstance().getHttpClient()).a().a(ApiService.class);
    }
}
