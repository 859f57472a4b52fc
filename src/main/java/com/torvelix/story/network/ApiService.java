/*
 * Declares the backend endpoints as Retrofit calls, and ApiServiceFactory turns this interface
 * into a working client. Every endpoint except ids-list is a POST. @Body objects are turned into
 * JSON by the Gson converter using their @SerializedName keys, while a raw RequestBody is sent
 * unchanged. Each method returns an unstarted Call, which the caller runs with enqueue or execute.
 */
package com.torvelix.story.network;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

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

    /**
     * A POST with no body; CategoryFragment uses it to fill the category and language lists.
     */
    @POST("category-lang")
    Call<FilterOptions> fetchCategoryLanguages();

    /**
     * Takes a prebuilt RequestBody, so the caller sets its content type and encoding.
     */
    @POST("video-upload")
    Call<StatusResponse> uploadVideo(@Body RequestBody body);

    @POST("register-notificaton")
    Call<StatusResponse> registerNotification(@Body RegisterNotificationRequest request);

    @POST("save-viewlike")
    Call<StatusResponse> saveViewLike(@Body SaveViewLikeRequest request);

    @POST("popular-video")
    Call<VideoListResponse> fetchPopularVideos(@Body PageData pageData);

    @POST("video-list")
    Call<VideoListResponse> fetchVideoList(@Body VideoListRequest videoListRequest);

    @POST("search-video")
    Call<VideoListResponse> searchVideos(@Body SearchKeyword keyword);

    @POST("related-video")
    Call<VideoListResponse> fetchRelatedVideos(@Body VideoIdRequest videoIdRequest);

    @POST("reports")
    Call<StatusResponse> sendReport(@Body ReportRequest request);

    @POST("search-list")
    Call<SearchResponse> fetchSearchList();

    @POST("trending-video")
    Call<VideoListResponse> fetchTrendingVideos();

    /**
     * The only GET endpoint.
     */
    @GET("ids-list")
    Call<ConfigResponse> fetchIdsList();
}
