/*
 * Request body for register-notificaton; Gson sends the two fields under the keys register_id and
 * device_id.
 */
package com.torvelix.story.network;

import com.google.gson.annotations.SerializedName;

public class RegisterNotificationRequest {
    @SerializedName("register_id")
    String registerId;

    @SerializedName("device_id")
    String deviceId;

    public RegisterNotificationRequest(String registerId, String deviceId) {
        this.registerId = registerId;
        this.deviceId = deviceId;
    }
}
