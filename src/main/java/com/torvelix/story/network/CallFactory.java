package com.torvelix.story.network;

public class CallFactory {

    public static class CallExecutor {
        com.google.a.g client = new com.google.a.g();

        public com.google.a.f execute() {
            client.a();
            return client.b();
        }
    }
}
