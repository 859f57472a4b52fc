/*
 * Shows a paged, sort-ordered list of videos in a RecyclerView, fetching each page from ApiService
 * and appending it to the videos list the adapter is built with. loadVideos and resetAndLoad
 * restart at page 0, and the endless scroll listener calls loadNextPage for later pages. Every
 * request passes through requestVideos and fetchVideos, whose callback ends in onVideosLoaded,
 * showError or, with no network, showNoInternet. The page, totalCount, loading and lastPage fields
 * are the paging state the scroll listener reads to decide whether to ask for more. View fields
 * are set only between ButterKnife.bind in onCreateView and unbind in onDestroyView, so several
 * methods check them for null.
 */
package com.torvelix.story.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.adapter.VideoAdapter;
import com.torvelix.story.category.model.VideoListRequest;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.network.ApiService;
import com.torvelix.story.network.ApiServiceFactory;
import com.torvelix.story.utils.EndlessScrollListener;
import com.torvelix.story.utils.LinearLayoutManagerWrapper;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.utils.SharedPrefs;
import com.torvelix.story.videodetails.VideoDetailsActivity;
import com.torvelix.story.widget.DividerItemDecoration;
import com.torvelix.story.widget.ErrorView;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    public ApiService apiService;
    /**
     * Created in onCreateView and handed to the VideoAdapter; other methods clear it in place, and
     * openVideoDetails and onActivityResult index into it by adapter position.
     */
    ArrayList<VideoListResponse.Video> videos;

    @BindView(R.id.aVideoList_rvVideoList)
    RecyclerView mFHomeRvHomeList;

    @BindView(R.id.aVideoList_srlVideoView)
    SwipeRefreshLayout mFHomeSrlHomeView;

    @BindView(R.id.error_view)
    ErrorView mErrorView;

    @BindView(R.id.loader)
    Loader mLoader;

    @BindView(R.id.fHome_rlMainView)
    RelativeLayout mFHomeRlMainView;

    @BindView(R.id.aVideoList_fabHideShow)
    FloatingActionButton mAVideoListFabHideShow;

    /**
     * One request object is reused for every page; requestVideos overwrites all of its fields
     * before each fetch.
     */
    VideoListRequest request = new VideoListRequest();
    VideoAdapter adapter;

    /**
     * Index of the next page to ask for: reset to 0 by every restart path and advanced only when a
     * page arrives with data, so page > 0 also means a loading footer may be showing.
     */
    private int page;

    /**
     * Count reported by the last successful response; loadNextPage stops asking once videos.size()
     * reaches it.
     */
    private int totalCount;
    private Unbinder unbinder;

    /**
     * True while a request from loadVideos or loadNextPage is pending, so the scroll listener does
     * not start a second one for the same page; each result, error or no-network path sets it back
     * to false.
     */
    private boolean loading = false;
    /**
     * Set in onVideosLoaded when a page after the first comes back empty, which tells the scroll
     * listener there is nothing more to load.
     */
    private boolean lastPage = false;

    /**
     * Fills the shared request with the given sort and page, keeps the category, user and language
     * filters at -1, and hands it on; fetchVideos shows the full-screen loader only when
     * showProgress is false.
     */
    private void requestVideos(int sortBy, int pageNo, boolean showProgress) {

        request.setCategoryId(-1);
        request.setUserId(-1);
        request.setSort(sortBy);
        request.setLanguageId(-1);
        request.setPage(pageNo);

        fetchVideos(request, showProgress);
    }

    /**
     * Restarts from page 0 with the sort stored in SharedPrefs, 1 when none is stored; the old
     * rows are not cleared here but in onVideosLoaded once the page 0 response arrives.
     */
    private void loadVideos(boolean showProgress) {
        loading = true;
        lastPage = false;
        page = 0;
        requestVideos(SharedPrefs.getInt(getActivity(), "video_details", "select_sort", 1), page, showProgress);
    }

    /**
     * The footer is hidden first so a stale one does not linger. A request goes out only while
     * fewer videos are held than totalCount: after one page of 20 with totalCount 45, page is 1
     * and page 1 is requested; with 45 of 45 nothing is sent.
     */
    private void loadNextPage() {
        adapter.hideLoadingFooter();
        if (videos != null && videos.size() != totalCount) {
            loading = true;
            // Posting runs the adapter change on a later pass of the message queue, outside the
            // scroll callback that led here, since RecyclerView rejects adapter changes made
            // during a scroll callback.
            mFHomeRvHomeList.post(new Runnable() {
                @Override
                public void run() {
                    adapter.showLoadingFooter();
                }
            });
            // Passes true so no full-screen loader covers the list; the footer shows progress
            // instead.
            requestVideos(SharedPrefs.getInt(getActivity(), "video_details", "select_sort", 1), page, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Bindings must exist before any view field is used below; they are released in onDestroyView().
        unbinder = ButterKnife.bind(this, view);

        // A new ApiService is made each time the view is created, and it is used by fetchVideos.
        apiService = ApiServiceFactory.create();

        videos = new ArrayList<>();
        adapter = new VideoAdapter(getActivity(), videos, this, null);

        LinearLayoutManagerWrapper mLinearLayoutManager = new LinearLayoutManagerWrapper(getActivity(), LinearLayoutManager.VERTICAL, false);
        mFHomeRvHomeList.setLayoutManager(mLinearLayoutManager);
        mFHomeRvHomeList.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.line_divider));
        mFHomeRvHomeList.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator) mFHomeRvHomeList.getItemAnimator()).setSupportsChangeAnimations(false);
        mFHomeRvHomeList.setAdapter(adapter);

        // The listener reads this fragment's fields on each call, so it always sees the current
        // paging state; its onLoadMore leads to loadNextPage.
        mFHomeRvHomeList.addOnScrollListener(new EndlessScrollListener(mLinearLayoutManager) {

            @Override
            protected void onLoadMore() {
                loadNextPage(); // Fetch new set of data
            }

            @Override
            public int getTotalItemCount() {
                return totalCount;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void showBackToTop() {
                // unbind sets the FAB field to null, so this check covers scroll events that reach
                // the listener after that.
                if (mAVideoListFabHideShow != null) {
                    mAVideoListFabHideShow.show();
                }
            }

            @Override
            public void hideBackToTop() {
                if (mAVideoListFabHideShow != null) {
                    mAVideoListFabHideShow.hide();
                }
            }

        });

        mFHomeSrlHomeView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        mFHomeSrlHomeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the pool and the data before the adapter is told, then
                // reloads page 0.
                if (mFHomeRvHomeList != null && adapter != null) {
                    mFHomeRvHomeList.getRecycledViewPool().clear();
                    videos.clear();
                    adapter.notifyDataSetChanged();
                    mErrorView.setVisibility(View.GONE);
                    page = 0;
                    loadVideos(true);
                }
            }
        });

        // Retry hides the error view and stops the swipe spinner, then reloads page 0 behind the
        // full-screen loader.
        mErrorView.setOnRetryListener(new ErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                mErrorView.setVisibility(View.GONE);
                mFHomeSrlHomeView.setRefreshing(false);
                loadVideos(false);
            }
        });

        // The first page is requested as soon as the view exists, with the full-screen loader
        // because showProgress is false.
        loadVideos(false);

        return view;
    }

    /**
     * Each view is checked for null because this runs from network callbacks that can arrive after
     * onDestroyView has unbound the views.
     */
    public void hideLoadingViews() {
        if (mLoader != null) mLoader.setVisibility(View.GONE);
        if (mErrorView != null) mErrorView.setVisibility(View.GONE);
        if (mFHomeSrlHomeView != null) mFHomeSrlHomeView.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 501 matches the request code in openVideoDetails. The loop only matches an index equal
        // to POS, so a POS outside 0 to size-1, including the default -1, changes nothing; with
        // POS 3 and 10 videos, item 3 gets the VIDEOPOS string through setView and only that row
        // is redrawn.
        if (requestCode == 501 && data != null) {
            if (adapter != null) {
                for (int i = 0; i < videos.size(); i++) {
                    if (data.getIntExtra("POS", -1) == i) {
                        videos.get(i).setView(data.getStringExtra("VIDEOPOS"));
                        adapter.notifyItemChanged(data.getIntExtra("POS", -1));
                        break;
                    }
                }
            }
        }
    }

    /**
     * The toast always shows the generic something-went-wrong text; errorCode and errorMessage do
     * not change what is shown.
     */
    public void showError(int errorCode, String errorMessage) {
        hideLoadingViews();
        // The failed page may be asked for again on the next scroll.
        loading = false;

        // getActivity() is null once the fragment is detached, and the toast is skipped then.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showToast(getString(R.string.something_went_wrong));

        // The loading footer is only shown for pages after the first, so only then is it removed.
        if (page > 0) adapter.hideLoadingFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment is not asked to prepare the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the host menu has no main_search item, so this relies on the
        // activity's menu containing it.
        MenuItem item = menu.findItem(R.id.main_search);
        item.setVisible(true);
    }

    /**
     * Network availability is checked first; without it the no-internet view is shown and no
     * request is sent. A body whose status is false, a missing body and a transport failure all
     * end in showError with code 102.
     */
    public void fetchVideos(VideoListRequest request, boolean showProgress) {
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            if (!showProgress) showLoading(R.string.please_wait);

            // Retrofit's enqueue delivers these callbacks on the Android main thread, so they can
            // touch views directly.
            apiService.fetchVideoList(request).enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    if (response.body() != null) {
                        if (response.body().isStatus()) {
                            onVideosLoaded(response.body());
                        } else {
                            showError(102, response.body().getMessage());
                        }
                    } else {
                        showError(102, HomeFragment.this.getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    showError(102, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
                }
            });
        } else {
            showNoInternet();
        }
    }

    /**
     * Handles a successful page: stops loading indicators, clears the loading flag and takes
     * totalCount from the response before looking at the rows.
     */
    public void onVideosLoaded(VideoListResponse response) {
        hideLoadingViews();
        loading = false;
        totalCount = response.getCount();

        // On page 0 the previous rows are dropped only now, when the new page is in hand; on later
        // pages the footer is removed before rows are appended.
        if (page > 0)
            adapter.hideLoadingFooter();
        else
            videos.clear();

        // An empty first page shows the empty view; an empty later page ends paging under the
        // loaded list. Once the view is unbound there is no empty view to show.
        if (totalCount == 0 || response.getVideos() == null || response.getVideos().size() == 0) {
            if (mErrorView == null) return;
            // With page 0 empty, lastPage stays false and the empty view is shown; with page 2
            // empty, lastPage becomes true, the view stays hidden and the scroll listener stops
            // asking.
            lastPage = page > 0;
            mErrorView.setVisibility(lastPage ? View.GONE : View.VISIBLE);
            mErrorView.setImageVisibility(View.GONE);
            mErrorView.setTitle(getString(R.string.no_video_found));
            mErrorView.setSubtitle("");
            mErrorView.showRetryButton(true);
        } else {
            adapter.addVideos(response.getVideos());
            // Advances only on data, so a failed page is requested again on the next scroll.
            page += 1;
        }
    }

    /**
     * Resets paging to page 0 and empties the list, so the retry button reloads from the start
     * with the no-internet image and texts shown.
     */
    public void showNoInternet() {
        loading = false;
        page = 0;
        hideLoadingViews();
        videos.clear();
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setImage(R.drawable.no_internet_connection);
        mErrorView.setTitle(R.string.error_network_no_internet);
        mErrorView.setSubtitle(getString(R.string.no_internet_connection));
        mErrorView.setRetryButtonText(R.string.error_view_retry);
        mErrorView.showRetryButton(true);

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * position must be a valid index into videos; request code 501 ties the result back to
     * onActivityResult.
     */
    public void openVideoDetails(int position) {
        Intent mIntent = new Intent(getActivity(), VideoDetailsActivity.class);
        mIntent.putExtra("pass_video_data", videos.get(position));
        mIntent.putExtra("VIDEO_POSITION", position);
        startActivityForResult(mIntent, 501);
    }

    /**
     * Like loadVideos, but with the given sort option in place of the stored one, and it clears
     * the list and notifies the adapter at once instead of waiting for the response.
     */
    public void resetAndLoad(int option) {
        if (videos != null) {
            videos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            videos = new ArrayList<>();
        }

        page = 0;
        lastPage = false;
        requestVideos(option, page, false);
    }

    public void scrollToTop() {
        if (mFHomeRvHomeList != null) mFHomeRvHomeList.smoothScrollToPosition(0);
    }

    /**
     * Shows the full-screen loader and stops the swipe spinner so only one indicator is visible;
     * message is not displayed.
     */
    public void showLoading(int message) {
        if (mLoader != null) {
            mLoader.setVisibility(View.VISIBLE);
        }
        if (mFHomeSrlHomeView != null) {
            mFHomeSrlHomeView.setRefreshing(false);
        }
    }

    /**
     * unbind sets the view fields to null; it throws if called a second time for the same bind.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The FAB bound in onCreateView scrolls the list back to its first row.
     */
    @OnClick({R.id.aVideoList_fabHideShow})
    public void onViewClicked() {
        scrollToTop();
    }
}
