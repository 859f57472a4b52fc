/*
 * Gson model of one page of the video list: a status response with a count and the videos under
 * the key data. Each Video holds the fields of one row as parsed from JSON. Video also carries a
 * viewType that no JSON key maps to, which tells VideoAdapter whether the item is a real video or
 * its loading-footer placeholder.
 */
package com.torvelix.story.category.model;

import com.google.gson.annotations.SerializedName;
import com.torvelix.story.widget.StatusResponse;

import java.io.Serializable;
import java.util.List;

public class VideoListResponse extends StatusResponse {

    @SerializedName("count")
    private int count;

    /**
     * Null when the key data is missing from the JSON, because Gson leaves absent fields unset.
     */
    @SerializedName("data")
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    public int getCount() {
        return count;
    }

    public static class Video implements Serializable {

        // 1 for a regular video, 2 marks the loading-footer placeholder in VideoAdapter
        private int viewType = 1;

        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        @SerializedName("thumbnail")
        private String thumbnail;

        @SerializedName("path")
        private String path;

        /**
         * VideoAdapter shows the video-of-the-day label only when this is 1.
         */
        @SerializedName("video_of_day")
        private int videoOfDay;

        /**
         * The view count kept as a string and printed unchanged by VideoAdapter before the word
         * views.
         */
        @SerializedName("view")
        private String view;

        @SerializedName("category_name")
        private String categoryName;

        @SerializedName("language_id")
        private int languageId;

        @SerializedName("language_name")
        private String languageName;

        @SerializedName("size")
        private String size;

        /**
         * Gson uses a no-argument constructor when one exists, so parsed videos get viewType 1
         * rather than the int default 0.
         */
        public Video() {
            this(1);
        }

        /**
         * VideoAdapter passes 2 here to build its footer placeholder, leaving every data field at
         * its default.
         */
        public Video(int viewType) {
            this.viewType = viewType;
        }

        /**
         * VideoAdapter.hideLoadingFooter compares this with 2 to decide whether the last item is
         * the placeholder.
         */
        public int getViewType() {
            return viewType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setLanguageId(int languageId) {
            this.languageId = languageId;
        }

        public int getId() {
            return id;
        }

        public void setLanguageName(String languageName) {
            this.languageName = languageName;
        }

        public void setVideoOfDay(int videoOfDay) {
            this.videoOfDay = videoOfDay;
        }

        public String getSize() {
            return size;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getLanguageName() {
            return languageName;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getLanguageId() {
            return languageId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public int getVideoOfDay() {
            return videoOfDay;
        }

        /**
         * Returns the raw string from the view key, or null when the key is absent or the video is
         * a placeholder.
         */
        public String getView() {
            return view;
        }
    }
}
