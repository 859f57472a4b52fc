/*
 * Holds the text fields of an upload, which UploadActivity serializes with Gson into the
 * upload_data form part under the u_video_ keys below. It has only setters.
 */
package com.torvelix.story.upload_video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadData {

    @SerializedName("u_video_language")
    @Expose
    private String language;
    @SerializedName("u_video_category")
    @Expose
    private int category;
    @SerializedName("u_video_title")
    @Expose
    private String title;
    @SerializedName("u_video_size")
    @Expose
    private String size;

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
