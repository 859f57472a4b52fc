/*
 * Holds the category, language, user, ordering, sort and page values of a video list request under
 * the snake-case JSON keys named in the annotations. Callers fill it through setters only, since
 * there are no getters. Any field never set keeps the int default of 0.
 */
package com.torvelix.story.category.model;

import com.google.gson.annotations.SerializedName;

public class VideoListRequest {

    @SerializedName("c_id")
    private int categoryId;

    @SerializedName("l_id")
    private int languageId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("order_by")
    private int orderBy;

    @SerializedName("sort")
    private int sort;

    @SerializedName("page")
    private int page;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * page is supplied by the caller and is not advanced by this class.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
