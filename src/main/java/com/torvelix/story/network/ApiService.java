package com.torvelix.story.network;

import a.ab;

import c.b.o;

import com.torvelix.story.ConfigResponse;
import com.torvelix.story.PageData;
import com.torvelix.story.category.model.FilterOptions;
import com.torvelix.story.category.model.VideoListRequest;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.search.model.SearchKeyword;
import com.torvelix.story.search.model.SearchResponse;
import com.torvelix.story.videodetails.model.ReportRequest;
import com.torvelix.story.videodetails.model.VideoIdRequest;
import com.torvelix.story.widget.StatusResponse;

// Make calls on the backend
public interface ApiService {

    @o(a = "category-lang")
    c.b_2<FilterOptions> fetchCategoryLanguages();

    @o(a = "video-upload")
    c.b_2<StatusResponse> uploadVideo(@c.b.a_2 ab body);

    @o(a = "register-notificaton")
    c.b_2<StatusResponse> registerNotification(@c.b.a_2 RegisterNotificationRequest request);

    @o(a = "save-viewlike")
    c.b_2<StatusResponse> saveViewLike(@c.b.a_2 SaveViewLikeRequest request);

    @o(a = "popular-video")
    c.b_2<VideoListResponse> fetchPopularVideos(@c.b.a_2 PageData pageData);

    @o(a = "video-list")
    c.b_2<VideoListResponse> fetchVideoList(@c.b.a_2 VideoListRequest videoListRequest);

    @o(a = "search-video")
    c.b_2<VideoListResponse> searchVideos(@c.b.a_2 SearchKeyword keyword);

    @o(a = "related-video")
    c.b_2<VideoListResponse> fetchRelatedVideos(@c.b.a_2 VideoIdRequest videoIdRequest);

    @o(a = "reports")
    c.b_2<StatusResponse> sendReport(@c.b.a_2 ReportRequest request);

    @o(a = "search-list")
    c.b_2<SearchResponse> fetchSearchList();

    @o(a = "trending-video")
    c.b_2<VideoListResponse> fetchTrendingVideos();

    @c.b.f(a = "ids-list")
    c.b_2<ConfigResponse> fetchIdsList();
}
