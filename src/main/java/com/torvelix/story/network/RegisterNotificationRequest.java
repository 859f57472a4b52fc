package com.torvelix.story.network;

public class RegisterNotificationRequest {
    @com.google.a.a.c_2(a = "register_id")
    String registerId;

    @com.google.a.a.c_2(a = "device_id")
    String deviceId;

    public RegisterNotificationRequest(String registerId, String deviceId) {
        this.registerId = registerId;
        this.deviceId = deviceId;
    }
}
