/*
 * Shows a paged, sortable list of videos for the category and language ids taken from the
 * launching intent, with pull-to-refresh, a retry screen, a search box that opens another screen,
 * and a detail screen that reports back a changed view value. Each load goes through loadFirstPage
 * or loadNextPage, then fetchVideos, then requestVideos, whose callback ends in onVideosLoaded or
 * onLoadError, or in showNoInternet when offline. These steps share the videos list, pageIndex,
 * totalCount and the isLoading and endReached flags, which the scroll listener reads to decide
 * when to ask for the next page. The adapter must be set on the list before updateSortUi runs in
 * onCreate, because that call clears the list and starts the first load.
 */
package com.torvelix.story.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.adapter.VideoAdapter;
import com.torvelix.story.category.model.VideoListRequest;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.search.SearchVideoActivity;
import com.torvelix.story.search.model.SearchResponse;
import com.torvelix.story.utils.EndlessScrollListener;
import com.torvelix.story.utils.LinearLayoutManagerWrapper;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.videodetails.VideoDetailsActivity;
import com.torvelix.story.widget.DividerItemDecoration;
import com.torvelix.story.widget.ErrorView;

import java.util.ArrayList;

public class VideoListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.aVideoList_rvVideoList)
    RecyclerView mAVideoListRvVideoList;
    @BindView(R.id.aVideoList_srlVideoView)
    SwipeRefreshLayout mAVideoListSrlVideoView;
    @BindView(R.id.error_view)
    ErrorView mErrorView;
    @BindView(R.id.loader)
    Loader mLoader;
    @BindView(R.id.imgArrowDownload)
    ImageView imgArrowDownload;
    @BindView(R.id.imgArrowNewAndOld)
    ImageView imgArrowNewAndOld;
    @BindView(R.id.txtSortDownload)
    TextView txtSortDownload;
    @BindView(R.id.txtSortNewAndOld)
    TextView txtSortNewAndOld;
    @BindView(R.id.layoutSortByDownload)
    LinearLayout layoutSortByDownload;
    @BindView(R.id.layoutSortByNewAndOld)
    LinearLayout layoutSortByNewAndOld;
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    @BindView(R.id.aVideoList_rlMainView)
    RelativeLayout mAVideoListRlMainView;
    @BindView(R.id.aVideoList_fabHideShow)
    FloatingActionButton mAVideoListFabHideShow;

    VideoAdapter videoAdapter;
    /**
     * Rows backing the list; it is cleared on a sort change, a refresh, a no-network result and a
     * page 0 response.
     */
    ArrayList<VideoListResponse.Video> videos = new ArrayList<>();
    int requestOffset, languageId;
    int  categoryId;
    VideoListRequest videoRequest;
    /**
     * Total number of videos the server reports, refreshed from each response; loadNextPage stops
     * asking once videos holds this many.
     */
    private int totalCount;
    private int sortOrder;
    /**
     * Sort codes sent as the request's sort value: 1 new to old, 2 old to new, 3 most popular, 4
     * least popular, as updateSortUi labels them.
     */
    private int oldToNewSort = 2;
    private int newToOldSort = 1;
    private int leastPopularSort = 4;
    private int mostPopularSort = 3;
    /**
     * Last code chosen by each toggle, so a tap flips that toggle's own direction even after the
     * other toggle was used; downloadSortState starts at 0, so its first tap gives 3.
     */
    private int downloadSortState;
    private int newAndOldSortState;
    /**
     * isLoading keeps the scroll listener from starting a second page request while one is in
     * flight; endReached is set only by an empty later page.
     */
    private boolean isLoading = false;
    private boolean endReached = false;
    /**
     * Number of the next page to request; it starts at 0 and grows by one after each non-empty
     * page.
     */
    private int pageIndex;

    /**
     * Builds a fresh request, kept in videoRequest, with the sort code as its sort value and
     * order-by fixed at -1, then hands it to requestVideos.
     */
    private void fetchVideos(int categoryId, int languageId, int sortByType, int sortByTypeId, int pageIndex, boolean isRefreshing) {

        videoRequest = new VideoListRequest();
        videoRequest.setCategoryId(categoryId);
        videoRequest.setLanguageId(languageId);
        videoRequest.setOrderBy(-1);
        videoRequest.setSort(sortByType);
        videoRequest.setPage(pageIndex);
        requestVideos(videoRequest, isRefreshing);
    }

    /**
     * Resets paging before the request so the response is treated as page 0, which replaces the
     * list; isLoading is set first so scrolling cannot add a second request.
     */
    private void loadFirstPage(boolean isRefreshing) {
        isLoading = true;
        endReached = false;
        pageIndex = 0;
        fetchVideos(categoryId, languageId, sortOrder, -1, pageIndex, isRefreshing);
    }

    private void loadNextPage() {
        // The footer is removed first so a call that fetches nothing does not leave one behind.
        videoAdapter.hideLoadingFooter();
        // Asks again only while fewer rows are held than the server's total: with totalCount 45
        // and 20 rows, page pageIndex (here 1) is requested; at 45 rows nothing happens.
        if (videos != null && videos.size() != totalCount) {
            isLoading = true;
            // The footer is added in a posted task, after the current scroll callback returns,
            // since RecyclerView does not allow adapter changes during a scroll callback.
            mAVideoListRvVideoList.post(new Runnable() {
                public void run() {
                    videoAdapter.showLoadingFooter();
                }
            });
            // isRefreshing true keeps the full-screen loader hidden, leaving the footer as the
            // only indicator.
            fetchVideos(categoryId, languageId, sortOrder, -1, pageIndex, true);
        }
    }

    /**
     * Highlights the toggle that owns sortOrder, points its arrow with scaleY 1 or mirrors it with
     * -1, shows a toast naming the order, then clears the rows and loads page 0.
     */
    private void updateSortUi() {
        // update UI
        int selectedColor = Color.parseColor("#152227");
        int unselectedColor = Color.parseColor("#9fa4a6");

        txtSortDownload.setTextColor(unselectedColor);
        txtSortNewAndOld.setTextColor(unselectedColor);

        String message;
        if (sortOrder == mostPopularSort) {
            txtSortDownload.setTextColor(selectedColor);
            imgArrowDownload.setColorFilter(selectedColor);
            imgArrowDownload.setScaleY(1);
            txtSortNewAndOld.setTextColor(unselectedColor);
            imgArrowNewAndOld.setColorFilter(unselectedColor);
            message = getString(R.string.most_popular);
        } else if (sortOrder == leastPopularSort) {
            txtSortDownload.setTextColor(selectedColor);
            imgArrowDownload.setColorFilter(selectedColor);
            imgArrowDownload.setScaleY(-1);
            txtSortNewAndOld.setTextColor(unselectedColor);
            imgArrowNewAndOld.setColorFilter(unselectedColor);
            message = getString(R.string.least_popular);
        } else if (sortOrder == newToOldSort) {
            // Only the new-and-old label text changes with direction; the download label keeps its
            // layout text.
            txtSortNewAndOld.setText(R.string.new_to_old);
            txtSortNewAndOld.setTextColor(selectedColor);
            imgArrowNewAndOld.setColorFilter(selectedColor);
            imgArrowNewAndOld.setScaleY(1);

            txtSortDownload.setTextColor(unselectedColor);
            imgArrowDownload.setColorFilter(unselectedColor);
            message = getString(R.string.new_to_old);
        } else if (sortOrder == oldToNewSort) {
            txtSortNewAndOld.setText(getString(R.string.old_to_new));
            txtSortNewAndOld.setTextColor(selectedColor);
            imgArrowNewAndOld.setColorFilter(selectedColor);
            imgArrowNewAndOld.setScaleY(-1);

            txtSortDownload.setTextColor(unselectedColor);
            imgArrowDownload.setColorFilter(unselectedColor);
            message = getString(R.string.old_to_new);
        } else {
            // An unknown code skips the colors and toast but still clears the rows and reloads.
            videos.clear();
            videoAdapter.notifyDataSetChanged();
            loadFirstPage(false);
            return;
        }

        showToast(message);
        videos.clear();
        videoAdapter.notifyDataSetChanged();
        loadFirstPage(false);
    }

    /**
     * The error code is not read here. The footer is removed only after page 0, because the first
     * page never adds one; the failed page is asked for again on the next scroll.
     */
    public void onLoadError(int error, String message) {
        // hideLoading also hides the error view, so a failure leaves the list as it was and
        // reports through the snackbar alone.
        hideLoading();
        isLoading = false;
        showSnackbar(mAVideoListRlMainView, message);
        if (pageIndex > 0) {
            videoAdapter.hideLoadingFooter();
        }
    }

    public void requestVideos(VideoListRequest request, boolean isRefreshing) {
        // Offline, no request is made and showNoInternet resets the screen instead.
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            // A refresh or next-page load already has its own indicator, so the full-screen loader
            // is shown only for other loads.
            if (!isRefreshing) {
                showLoader(R.string.please_wait);
            }
            // Retrofit on Android delivers these callbacks on the main thread, so they can change
            // views directly.
            apiService.fetchVideoList(request).enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    // A missing body gives a generic message and a body with a false status gives
                    // the server's message; both, like a transport failure, reach onLoadError with
                    // the same code.
                    if (response.body() != null) {
                        if (response.body().isStatus()) {
                            onVideosLoaded(response.body());
                        } else {
                            // service sent a response but reported an error in getting data
                            onLoadError(102, response.body().getMessage());
                        }
                    } else {
                        onLoadError(102, getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    onLoadError(102, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
                }
            });
        } else {
            showNoInternet();
        }
    }

    /**
     * Only page 0 replaces the list. Later pages remove the footer and append. pageIndex moves
     * forward only when videos arrived; an empty later page ends paging and keeps the list shown.
     */
    public void onVideosLoaded(VideoListResponse videosResponse) {
        hideLoading();
        isLoading = false;
        // Taken from every response so loadNextPage compares against the latest total.
        totalCount = videosResponse.getCount();
        // Page 0 clears the rows before adding, so any rows still held, for example after a retry,
        // are replaced rather than extended.
        if (pageIndex > 0) {
            videoAdapter.hideLoadingFooter();
        } else {
            videos.clear();
        }
        // Null and empty lists are handled the same way: on page 0 the empty state with a retry
        // button is shown, and the list is left cleared or unchanged.
        if (videosResponse.getVideos() == null || videosResponse.getVideos().size() == 0) {
            // An empty page 0 keeps endReached false and shows the empty state; an empty later
            // page, say page 3, sets it true and keeps the error view hidden.
            endReached = pageIndex > 0;
            mErrorView.setVisibility(endReached ? View.GONE : View.VISIBLE);
            mErrorView.setImageVisibility(View.GONE);
            mErrorView.setTitle(getString(R.string.no_video_found));
            mErrorView.setSubtitle("");
            mErrorView.showRetryButton(true);
        } else {
            videoAdapter.addVideos(videosResponse.getVideos());
            // Moves on only after rows arrive: after page 0 returns 20 videos, the next request is
            // for page 1.
            pageIndex++;
        }
    }

    /**
     * Sends the row at position and the position itself; request code 501 lets onActivityResult
     * match the reply. position must be a valid index into videos.
     */
    public void openVideoDetails(int position) {
        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("pass_video_data", videos.get(position));
        intent.putExtra("VIDEO_POSITION", position);
        startActivityForResult(intent, 501);
    }

    /**
     * The message argument is not used. The swipe spinner is turned off so that only one loading
     * indicator shows at a time.
     */
    public void showLoader(int message) {
        if (mLoader != null) {
            mLoader.setVisibility(View.VISIBLE);
        }
        if (mAVideoListSrlVideoView != null) {
            mAVideoListSrlVideoView.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 501 replies that carry data are read; the loop matches the returned POS against row
        // indexes, so a missing POS (-1) or one past the list changes nothing. With POS 4, row 4
        // takes the VIDEOPOS string as its view value and only that row is redrawn.
        if (requestCode == 501 && data != null && videoAdapter != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (data.getIntExtra("POS", -1) == i) {
                    videos.get(i).setView(data.getStringExtra("VIDEOPOS"));
                    videoAdapter.notifyItemChanged(data.getIntExtra("POS", -1));
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open search box is closed first; only a back press with search closed leaves the
        // screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.aVideoList_fabHideShow, R.id.layoutSortByDownload, R.id.layoutSortByNewAndOld})
    void onViewClicked(View v) {
        // Each sort toggle flips between its two codes from its own last state: newAndOldSortState
        // starts at 1, so the first tap on that toggle gives 2 and the next gives 1 again.
        switch (v.getId()) {
            case R.id.aVideoList_fabHideShow:
                scrollToTop();
                break;
            case R.id.layoutSortByDownload:
                sortOrder = downloadSortState == mostPopularSort ? leastPopularSort : mostPopularSort;
                downloadSortState = sortOrder;
                updateSortUi();
                break;

            case R.id.layoutSortByNewAndOld:
                sortOrder = newAndOldSortState == newToOldSort ? oldToNewSort : newToOldSort;
                newAndOldSortState = sortOrder;
                updateSortUi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(this);

        // Missing extras default to 0.
        categoryId = getIntent().getIntExtra("category_id", 0);
        languageId = getIntent().getIntExtra("language_id", 0);

        // The title is the category name when it is not blank, and the language name otherwise.
        setupToolbar(mToolbar, !isBlank(getIntent().getStringExtra("category_name")) ? getIntent().getStringExtra("category_name") : getIntent().getStringExtra("language_name"));
        analytics.setCurrentScreen(this, getResources().getString(R.string.video_list), null);
        // set adapter
        {
            videoAdapter = new VideoAdapter(this, videos, null, null);
            LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(VideoListActivity.this, LinearLayout.VERTICAL, false);
            mAVideoListRvVideoList.setLayoutManager(layoutManager);
            mAVideoListRvVideoList.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider));
            mAVideoListRvVideoList.setNestedScrollingEnabled(true);
            ((SimpleItemAnimator) mAVideoListRvVideoList.getItemAnimator()).setSupportsChangeAnimations(false);
            mAVideoListRvVideoList.setAdapter(videoAdapter);

            // sortOrder is set before updateSortUi, whose reload starts the first page request;
            // this must follow setAdapter because updateSortUi notifies the adapter.
            sortOrder = newToOldSort;
            newAndOldSortState = sortOrder;
            updateSortUi();

            // The listener reads the loading flag and the total count on each scroll to decide
            // whether to call loadNextPage. endReached is set by an empty later page.
            mAVideoListRvVideoList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public int getTotalItemCount() {
                    return totalCount;
                }

                @Override
                public boolean isLastPage() {
                    return endReached;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void onLoadMore() {
                    // Handle next page start call here
                    loadNextPage();
                }

                @Override
                public void showBackToTop() {
                    // The null checks cover callbacks that arrive after unbind has cleared the
                    // button field.
                    if (mAVideoListFabHideShow != null)
                        mAVideoListFabHideShow.show();
                }

                @Override
                public void hideBackToTop() {
                    if (mAVideoListFabHideShow != null)
                        mAVideoListFabHideShow.hide();
                }
            });

            mAVideoListSrlVideoView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
            mAVideoListSrlVideoView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The recycled view pool and rows are cleared before page 0 is fetched with
                    // isRefreshing true, so the swipe spinner stays the only indicator.
                    if (mAVideoListRvVideoList != null && videoAdapter != null) {
                        mAVideoListRvVideoList.getRecycledViewPool().clear();
                        videos.clear();
                        videoAdapter.notifyDataSetChanged();
                        mErrorView.setVisibility(View.GONE);
                        requestOffset = 0;
                        pageIndex = 0;
                        loadFirstPage(true);
                    }
                }
            });
        }

        mErrorView.setOnRetryListener(new ErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry hides the error and the swipe spinner and reloads page 0 with the
                // full-screen loader; the rows are replaced when the response arrives.
                mErrorView.setVisibility(View.GONE);
                mAVideoListSrlVideoView.setRefreshing(false);
                requestOffset = 0;
                loadFirstPage(false);
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query becomes a search item with id -1 and the query as its title
                // and opens the search screen; offline, only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    SearchResponse.SearchItem searchItem = new SearchResponse.SearchItem();
                    searchItem.setItemId(-1);
                    searchItem.setTitle(query);
                    Intent resultIntent = new Intent(VideoListActivity.this, SearchVideoActivity.class);
                    resultIntent.putExtra("search_data", searchItem);
                    startActivity(resultIntent);
                } else {
                    showToast(getString(R.string.error_network_no_internet));
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });
    }

    //Action bar custom menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.search);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scrolls the list back to the top; called when the floating button is tapped.
     */
    public void scrollToTop() {
        if (mAVideoListRvVideoList != null) {
            mAVideoListRvVideoList.smoothScrollToPosition(0);
        }
    }

    /**
     * Clears all three indicators; each outcome of requestVideos calls this first. The null checks
     * allow calls after unbind has cleared the fields.
     */
    public void hideLoading() {
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mAVideoListSrlVideoView != null) {
            mAVideoListSrlVideoView.setRefreshing(false);
        }
    }

    /**
     * Resets paging and clears the rows, then shows the offline error with a retry button whose
     * listener loads page 0 again. isLoading is cleared so later paging is not left blocked.
     */
    public void showNoInternet() {
        hideLoading();
        isLoading = false;
        pageIndex = 0;
        videos.clear();

        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setImage(R.drawable.no_internet_connection);
        mErrorView.setTitle(R.string.error_network_no_internet);
        mErrorView.setSubtitle(getString(R.string.no_internet_connection));
        mErrorView.setRetryButtonText(R.string.error_view_retry);
        mErrorView.showRetryButton(true);

        if (videoAdapter != null){
            videoAdapter.notifyDataSetChanged();
        }
    }
}
