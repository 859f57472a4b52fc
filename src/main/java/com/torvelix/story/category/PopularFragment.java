/*
 * Shows a paged, vertically scrolling list of popular videos with pull-to-refresh, a retry-capable
 * error view and a back-to-top button. refresh starts again from page 0, and the endless scroll
 * listener calls loadNextPage as the user nears the bottom. Both go through loadPage and
 * fetchVideos, whose callback hands the result to handleResponse or showError. The loading,
 * reachedEnd, page and totalCount fields are shared between those callbacks and the scroll
 * listener, which reads them live to decide whether to ask for more. Views are bound in
 * onCreateView and released in onDestroyView, so later callbacks may see null view fields.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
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
import com.torvelix.story.PageData;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.adapter.VideoAdapter;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.network.ApiService;
import com.torvelix.story.network.ApiServiceFactory;
import com.torvelix.story.utils.EndlessScrollListener;
import com.torvelix.story.utils.LinearLayoutManagerWrapper;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.videodetails.VideoDetailsActivity;
import com.torvelix.story.widget.DividerItemDecoration;
import com.torvelix.story.widget.ErrorView;

import java.util.ArrayList;

public class PopularFragment extends Fragment {
    @BindView(R.id.fPopular_rvPopularList)
    RecyclerView mFPopularRvPopularList;
    @BindView(R.id.fPopular_srlPopularView)
    SwipeRefreshLayout mFPopularSrlPopularView;
    @BindView(R.id.error_view)
    ErrorView mErrorView;
    @BindView(R.id.loader)
    Loader mLoader;
    @BindView(R.id.fPopular_rlMainView)
    RelativeLayout mFPopularRlMainView;
    @BindView(R.id.fPopular_fabHideShow)
    FloatingActionButton mAPopularFabHideShow;

    VideoAdapter adapter;
    /**
     * Passed to the adapter as its list; emptied on pull-to-refresh, on the no-internet path and
     * before a page-0 response is added.
     */
    ArrayList<VideoListResponse.Video> videos;
    private Unbinder unbinder;
    /**
     * True from the start of a request until handleResponse or showError runs; the scroll listener
     * does not ask for more while it is set.
     */
    private boolean loading = false;
    private boolean reachedEnd = false;
    private ApiService apiService;
    /**
     * Index of the next page to request; since it only advances after a non-empty page, a failed
     * or empty request leaves the same index to be asked for again.
     */
    private int page;
    /**
     * Count reported by the server on the latest response; loadNextPage stops requesting once the
     * list size equals it.
     */
    private int totalCount;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so onPrepareOptionsMenu is called for this fragment and can show the search item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_popular, viewGroup, false);
        // Must run before any bound view field is used below; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        apiService = ApiServiceFactory.create();
        videos = new ArrayList<>();

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).analytics.setCurrentScreen(getActivity(),
                    getActivity().getResources().getString(R.string.popular),
                    null);
        }

        adapter = new VideoAdapter(getActivity(), videos, null, PopularFragment.this);
        LinearLayoutManagerWrapper wrapper = new LinearLayoutManagerWrapper(getActivity(), LinearLayout.VERTICAL, false);
        mFPopularRvPopularList.setLayoutManager(wrapper);
        mFPopularRvPopularList.addItemDecoration(
                new DividerItemDecoration(getActivity(), R.drawable.line_divider));

        mFPopularRvPopularList.setNestedScrollingEnabled(true);

        ((SimpleItemAnimator) mFPopularRvPopularList.getItemAnimator()).setSupportsChangeAnimations(false);
        mFPopularRvPopularList.setAdapter(adapter);
        // Each override reads the fragment's fields at call time, so changes made by the network
        // callbacks take effect on the next scroll.
        mFPopularRvPopularList.addOnScrollListener(new EndlessScrollListener(wrapper) {
            @Override
            protected void onLoadMore() {
                loadNextPage();
            }

            @Override
            public int getTotalItemCount() {
                return totalCount;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                // Set once an empty later page arrives.
                return reachedEnd;
            }

            @Override
            public void showBackToTop() {
                // The listener can fire after onDestroyView has nulled the bound button.
                if (mAPopularFabHideShow != null)
                    mAPopularFabHideShow.show();
            }

            @Override
            public void hideBackToTop() {
                if (mAPopularFabHideShow != null)
                    mAPopularFabHideShow.hide();
            }
        });

        mFPopularSrlPopularView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        mFPopularSrlPopularView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Empties the list and recycled views, then reloads page 0 silently so the swipe
                // spinner is the only progress shown.
                if (mFPopularRvPopularList != null && adapter != null) {
                    mFPopularRvPopularList.getRecycledViewPool().clear();
                    videos.clear();
                    adapter.notifyDataSetChanged();
                    mErrorView.setVisibility(View.GONE);
                    page = 0;
                    PopularFragment.this.refresh(true);
                }
            }
        });


        mErrorView.setOnRetryListener(new ErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads without the silent flag, so the full loader overlay appears.
                mErrorView.setVisibility(View.GONE);
                mFPopularSrlPopularView.setRefreshing(false);
                refresh(false);
            }
        });

        // First load of page 0, showing the loader.
        refresh(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; network callbacks arriving afterwards see those nulls.
        unbinder.unbind();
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
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Assumes the menu supplied by the host contains the main_search item.
        MenuItem item = menu.findItem(R.id.main_search);
        item.setVisible(true);
    }

    private void refresh(boolean isSilentCall) {
        loading = true;
        // Cleared so a list that had reached its end can page again after a refresh.
        reachedEnd = false;
        page = 0;
        loadPage(page, isSilentCall);
    }

    private void loadNextPage() {
        // The footer is removed before the check, so when the list is already complete nothing is
        // requested and no footer stays. Example: totalCount 40 with 40 videos loaded stops here.
        adapter.hideLoadingFooter();
        if (videos != null && videos.size() != totalCount) {
            loading = true;
            // Posted so the footer is added after the current scroll pass rather than from inside
            // the scroll callback.
            mFPopularRvPopularList.post(new Runnable() {
                @Override
                public void run() {
                    adapter.showLoadingFooter();
                }
            });
            // Silent, so the footer is the only progress indicator.
            loadPage(page, true);
        }
    }

    /**
     * The parameter shadows the field; callers pass the field's current value.
     */
    private void loadPage(int page, boolean isSilent) {
        PageData pageData = new PageData();
        pageData.setPage(page);

        fetchVideos(pageData, isSilent);

    }

    public void fetchVideos(PageData pageData, boolean isSilent) {

        // Offline, no request is made and the no-internet view is shown instead.
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            if (!isSilent)
                showLoading(R.string.please_wait);
            apiService.fetchPopularVideos(pageData)
                    .enqueue(new Callback<VideoListResponse>() {
                        @Override
                        public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {

                            // A body with status true goes to handleResponse; a body with status
                            // false, a missing body or a transport failure all go to showError.
                            if (response.body() != null) {
                                if (response.body().isStatus()) {
                                    handleResponse(response.body());
                                } else {
                                    showError(104, response.body().getMessage());
                                }

                            } else {
                                showError(104, PopularFragment.this.getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<VideoListResponse> call, Throwable t) {
                            showError(104, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));

                        }
                    });
        } else {
            showNoInternet();
        }
    }

    public void handleResponse(VideoListResponse response) {
        hideLoading();
        loading = false;
        // Overwritten by every successful response, so the stop condition in loadNextPage follows
        // the latest server count.
        totalCount = response.getCount();
        // A page-0 response replaces the list, while a later page only removes its footer before
        // appending.
        if (page > 0) {
            adapter.hideLoadingFooter();
        } else {
            videos.clear();
        }

        if (response.getVideos() != null && response.getVideos().size() != 0) {
            adapter.addVideos(response.getVideos());
            // Advanced only on a non-empty page.
            page++;
        } else {
            // An empty first page shows this view while the view is still bound; an empty later
            // page ends paging under the loaded list.
            if (mErrorView == null) return;
            // Example: an empty response with page 0 gives reachedEnd false and a visible error
            // view; with page 3 it gives reachedEnd true and the view stays hidden.
            reachedEnd = page > 0;
            mErrorView.setVisibility(reachedEnd ? View.GONE : View.VISIBLE);
            mErrorView.setImageVisibility(View.GONE);
            mErrorView.setTitle(getString(R.string.no_popular_video_found));
            mErrorView.setSubtitle("");
            mErrorView.showRetryButton(true);
        }
    }

    public void showNoInternet() {
        loading = false;
        // Reset so a retry starts again from the first page.
        page = 0;
        hideLoading();
        videos.clear();
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setImage(R.drawable.no_internet_connection);
        mErrorView.setTitle(R.string.error_network_no_internet);
        mErrorView.setSubtitle(getString(R.string.no_internet_connection));
        mErrorView.setRetryButtonText(R.string.error_view_retry);
        mErrorView.showRetryButton(true);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void showLoading(int msg) {
        if (mLoader != null)
            mLoader.setVisibility(View.VISIBLE);
        // Stops the swipe spinner so only the loader overlay is visible.
        if (mFPopularSrlPopularView != null)
            mFPopularSrlPopularView.setRefreshing(false);
    }

    public void hideLoading() {
        if (mLoader != null)
            mLoader.setVisibility(View.GONE);
        // Every response or error passes through here, so a previous error state is cleared before
        // the new outcome is shown.
        if (mErrorView != null)
            mErrorView.setVisibility(View.GONE);
        if (mFPopularSrlPopularView != null)
            mFPopularSrlPopularView.setRefreshing(false);
    }

    public void showError(int errorCode, String message) {
        hideLoading();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.something_went_wrong));
        }
        // Only later pages have a footer to remove; loading is cleared so the next scroll asks
        // for the failed page again.
        loading = false;
        // The message and code are not shown; the toast always uses the generic text.
        if (page > 0) {
            adapter.hideLoadingFooter();
        }
    }

    public void openVideoDetails(int position) {

        Intent intent_videoDetails = new Intent(getActivity(), VideoDetailsActivity.class);
        // position indexes videos directly; request code 501 is what onActivityResult matches.
        intent_videoDetails.putExtra("pass_video_data", videos.get(position));
        intent_videoDetails.putExtra("VIDEO_POSITION", position);
        startActivityForResult(intent_videoDetails, 501);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 501 && data != null) {
            if (adapter != null) {
                // Only an index equal to the returned POS matches, so the default -1 or an
                // out-of-range position changes nothing. Example: POS 3 with 10 videos sets item
                // 3's view value from VIDEOPOS and redraws that row.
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

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @OnClick(R.id.fPopular_fabHideShow)
    public void onViewClicked() {
        scrollToTop();
    }

    public void scrollToTop() {
        // Null while the view is unbound, such as after onDestroyView.
        if (mFPopularRvPopularList != null)
            mFPopularRvPopularList.smoothScrollToPosition(0);
    }
}
