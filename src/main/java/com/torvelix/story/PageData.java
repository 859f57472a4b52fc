package com.torvelix.story;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for one page of popular videos; pages count from 0.
 */
public class PageData {

    /**
     * Sent as the JSON key "page"; 0 asks for the first page.
     */
    @SerializedName("page")
    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
