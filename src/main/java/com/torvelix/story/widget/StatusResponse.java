package com.torvelix.story.widget;

import com.google.gson.annotations.SerializedName;

/**
 * Status flag and message every backend response carries.
 */
public class StatusResponse {

    /**
     * Gson fills this from the "status" key; a response without that key leaves it false.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
