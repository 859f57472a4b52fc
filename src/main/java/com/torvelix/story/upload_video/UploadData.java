package com.torvelix.story.upload_video;

/**
 * Serialized to JSON as the upload_data part, using the u_video_* keys. category is an int, so an
 * unset category is sent as 0.
 */
public class UploadData {

    @com.google.a.a.c_2(a = "u_video_language")
    @com.google.a.a.a_2
    private String language;
    @com.google.a.a.c_2(a = "u_video_category")
    @com.google.a.a.a_2
    private int category;
    @com.google.a.a.c_2(a = "u_video_title")
    @com.google.a.a.a_2
    private String title;
    @com.google.a.a.c_2(a = "u_video_size")
    @com.google.a.a.a_2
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
