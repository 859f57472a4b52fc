package com.torvelix.story.search.model;

import com.google.gson.annotations.SerializedName;
import com.torvelix.story.widget.StatusResponse;

import java.io.Serializable;
import java.util.List;

/**
 * List of suggested search keywords; null data when the "data" key is missing.
 */
public class SearchResponse extends StatusResponse {

    /**
     * Stays null when the response has no "data" key; callers must check.
     */
    @SerializedName("data")
    private List<SearchItem> data;

    public List<SearchItem> getData() {
        return data;
    }

    /**
     * Serializable so it can travel as the "search_data" extra; id -1 marks typed text.
     */
    public static class SearchItem implements Serializable {

        /**
         * Read from the JSON key "id"; -1 is set in code for typed text.
         */
        @SerializedName("id")
        private int itemId;

        @SerializedName("title")
        private String title;

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
