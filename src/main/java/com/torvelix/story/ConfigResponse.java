/*
 * Gson model for a status response whose "data" array holds name/value string pairs;
 * SplashActivity.fetchConfig reads the banner_id and interstitial_id entries from it.
 */
package com.torvelix.story;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.torvelix.story.widget.StatusResponse;

public class ConfigResponse extends StatusResponse {
    @SerializedName("data")
    private List<AdEntry> data;

    public List<AdEntry> getData() {
        return data;
    }

    public class AdEntry {
        @SerializedName("id_name")
        private String idName;

        @SerializedName("value")
        private String value;

        public String getIdName() {
            return idName;
        }

        public String getValue() {
            return value;
        }

    }

}
