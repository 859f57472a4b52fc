/*
 * Request body for save-viewlike, filled through setters and sent by Gson as video_id, phone_id
 * and type. Gson leaves out null strings by default, and an unset videoId is sent as 0.
 */
package com.torvelix.story.network;

import com.google.gson.annotations.SerializedName;

public class SaveViewLikeRequest {
    @SerializedName("video_id")
    private int videoId;

    @SerializedName("phone_id")
    private String phoneId;

    @SerializedName("type")
    private String type;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
