/*
 * Wraps one video id so that Gson writes it under the key v_id.
 */
package com.torvelix.story.videodetails.model;

import com.google.gson.annotations.SerializedName;

public class VideoIdRequest {
    @SerializedName("v_id")
    private int videoId;

    public VideoIdRequest(int videoId) {
        this.videoId = videoId;
    }
}
