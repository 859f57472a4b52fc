package com.torvelix.story.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CallFactory {

    public static class CallExecutor {
        GsonBuilder client = new GsonBuilder();

        public Gson execute() {
            client.excludeFieldsWithoutExposeAnnotation();
            return client.create();
        }
    }
}
