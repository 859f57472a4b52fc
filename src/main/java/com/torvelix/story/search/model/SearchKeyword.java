package com.torvelix.story.search.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a video search by keyword.
 */
public class SearchKeyword {

    /**
     * Sent as the JSON key "keyword".
     */
    @SerializedName("keyword")
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
