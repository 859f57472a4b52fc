/*
 * Shows the videos matching a keyword next to a filterable list of search suggestions, starting
 * from the SearchItem passed in the "search_data" extra. On each resume, loadSearchList fetches
 * the suggestions. Its success path, showSearchResults, first re-runs requestSearch for
 * searchedKeyword and then fills the suggestion list. requestSearch hands its result to
 * showVideoResults. A keyboard search replaces searchedKeyword and runs requestSearch directly.
 * Tapping a suggestion opens a new instance of this activity for that item, and tapping a video
 * opens VideoDetailsActivity. videoList and searchItems are the lists the adapters are built from,
 * so every clear or refill of them changes what the adapters show.
 */
package com.torvelix.story.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.search.adapter.TrendAdapter;
import com.torvelix.story.search.adapter.VideoSearchAdapter;
import com.torvelix.story.search.model.SearchKeyword;
import com.torvelix.story.search.model.SearchResponse;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.utils.RecyclerItemClickListener;
import com.torvelix.story.videodetails.VideoDetailsActivity;
import com.torvelix.story.widget.CustomEditText;
import com.torvelix.story.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchVideoActivity extends BaseActivity {
    @BindView(R.id.aSearch_llSearchView)
    RelativeLayout mASearchLlSearchView;
    @BindView(R.id.aSearch_ivBack)
    ImageView mASearchIvBack;
    @BindView(R.id.aSearch_edtSearchKeyword)
    CustomEditText mASearchEdtSearchKeyword;

    @BindView(R.id.loader)
    Loader mLoader;

    @BindView(R.id.aSearch_rvSearchList)
    RecyclerView mASearchRvSearchList;
    @BindView(R.id.aSearch_rvVideoList)
    RecyclerView mASearchRvVideoList;

    /**
     * Created in onCreate, then cleared and refilled by showSearchResults; the suggestion adapter
     * and the suggestion click handler both read it.
     */
    ArrayList<SearchResponse.SearchItem> searchItems;
    /**
     * Created in onCreate and cleared at the start of each video result or network error; click
     * positions in the video list index into it.
     */
    ArrayList<VideoListResponse.Video> videoList;
    VideoSearchAdapter searchAdapter;
    /**
     * Null until the first video result; showNetworkError checks for that before notifying it.
     */
    TrendAdapter videoAdapter;

    /**
     * The item from the launching intent; its title seeds searchedKeyword and is the filter text
     * applied when the field gains focus.
     */
    SearchResponse.SearchItem searchData;

    /**
     * The keyword of the video results shown: the opening title until the keyboard's search.
     */
    private String searchedKeyword;

    /**
     * Kept from ButterKnife.bind in onCreate.
     */
    private Unbinder unbinder;

    /**
     * Runs on every resume, so returning to the screen reloads the keyword list and, through
     * showSearchResults, the last video search too.
     */
    private void refreshOnResume() {
        loadSearchList();
        hideKeyboard(mASearchEdtSearchKeyword);
    }

    /**
     * Hides the loader and shows the message as a snackbar on the search bar; the request id only
     * tells the two call sites apart (105 for suggestions, 106 for videos).
     */
    public void showMessage(int requestId, String message) {
        hideLoader();
        showSnackbar(mASearchLlSearchView, message);
    }

    /**
     * The list is cleared before the response is checked, so a null or empty response leaves the
     * video list empty.
     */
    public void showVideoResults(VideoListResponse response) {
        hideLoader();
        videoList.clear();

        // Only a non-empty result switches the view from the suggestions to the videos; otherwise
        // the visibility stays as it was and only a toast appears.
        if (response != null && response.getVideos() != null && response.getVideos().size() != 0) {
            mASearchRvSearchList.setVisibility(View.GONE);
            mASearchRvVideoList.setVisibility(View.VISIBLE);
            videoList.addAll(response.getVideos());
        } else {
            showToast("No data found");
        }

        // A fresh adapter is set on each result; the divider decoration is added once.
        videoAdapter = new TrendAdapter(this, videoList);
        ((SimpleItemAnimator) mASearchRvVideoList.getItemAnimator()).setSupportsChangeAnimations(false);
        mASearchRvVideoList.setAdapter(videoAdapter);
        if (mASearchRvVideoList.getItemDecorationCount() == 0)
            mASearchRvVideoList.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider));
        runLayoutAnimation(mASearchRvVideoList);
    }

    /**
     * Calls hideLoader, but requestSearch shows the loader again straight away, so it stays
     * visible until the video search returns.
     */
    public void showSearchResults(SearchResponse response) {
        hideLoader();

        // Re-run the video search for the keyword last searched, at first the opening title
        SearchKeyword searchKeyword = new SearchKeyword();
        searchKeyword.setKeyword(searchedKeyword);
        hideKeyboard(mASearchEdtSearchKeyword);
        // The video search is started before the suggestion list is filled, so each suggestion
        // load also costs one video request.
        requestSearch(searchKeyword);

        searchItems.clear();

        // A null or empty data list leaves the suggestions empty rather than failing.
        if (response != null && response.getData() != null && response.getData().size() != 0) {
            searchItems.addAll(response.getData());
        }

        searchAdapter = new VideoSearchAdapter(this, searchItems);
        mASearchRvSearchList.setAdapter(searchAdapter);
        // Like the video list, the divider decoration is added on the first load only.
        if (mASearchRvSearchList.getItemDecorationCount() == 0)
            mASearchRvSearchList.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider));
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loader, sends the keyword to the search endpoint and routes the outcome: a true
     * status goes to showVideoResults, and everything else goes to showMessage or
     * showNetworkError.
     */
    public void requestSearch(SearchKeyword keyword) {
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {

            showLoader(R.string.please_wait);

            apiService.searchVideos(keyword).enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    String errorMsg;
                    // Retrofit returns a null body for non-2xx responses, so such replies get the
                    // generic error text.
                    if (response.body() != null) {
                        VideoListResponse listResponse = response.body();

                        if (listResponse.isStatus()) {
                            showVideoResults(listResponse);
                        } else {
                            // A parsed reply with a false status shows the server's own message.
                            errorMsg = listResponse.getMessage();
                            showMessage(106, errorMsg);
                        }

                    } else {
                        errorMsg = getString(R.string.something_went_wrong);
                        showMessage(106, errorMsg);
                    }
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                    showMessage(106, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
                }
            });
        } else {
            // Without a network, no call is made and the current video results are cleared.
            showNetworkError();
        }
    }

    @OnClick(R.id.aSearch_ivBack)
    public void backClick(View v) {
        onBackPressed();
    }

    /**
     * A nonzero mode shows the suggestions and hides the videos; zero does the reverse.
     */
    public void showSearchList(int mode) {
        if (mode != 0) {
            mASearchRvSearchList.setVisibility(View.VISIBLE);
            mASearchRvVideoList.setVisibility(View.GONE);
        } else {
            mASearchRvSearchList.setVisibility(View.GONE);
            mASearchRvVideoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only makes the loader visible; hideLoader undoes it.
     */
    public void showLoader(int msg) {
        mLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videosearch);
        unbinder = ButterKnife.bind(this);

        // The extra is required: a missing "search_data" makes getTitle below throw a
        // NullPointerException.
        searchData = (SearchResponse.SearchItem) getIntent().getSerializableExtra("search_data");
        mASearchEdtSearchKeyword.setText(searchData.getTitle());
        searchedKeyword = searchData.getTitle();

        // Both lists exist before onResume starts the network calls whose callbacks fill them.
        videoList = new ArrayList<>();
        searchItems = new ArrayList<>();

        analytics.setCurrentScreen(this, getResources().getString(R.string.search_video), null);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mASearchRvSearchList.setLayoutManager(mLayoutManager);
        // Each suggestion tap opens a new search screen for the item at that position in
        // searchItems.
        mASearchRvSearchList.addOnItemTouchListener(new RecyclerItemClickListener(SearchVideoActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    Intent intent = new Intent(SearchVideoActivity.this, SearchVideoActivity.class);
                    // The flag replaces any flags already on the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("search_data", searchItems.get(position));
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.error_network_no_internet));
                }
            }
        }));

        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(getApplicationContext());
        mASearchRvVideoList.setLayoutManager(videoLayoutManager);
        // The tapped position indexes videoList, the same list given to the current TrendAdapter.
        mASearchRvVideoList.addOnItemTouchListener(new RecyclerItemClickListener(SearchVideoActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    Intent intent = new Intent(SearchVideoActivity.this, VideoDetailsActivity.class);
                    intent.putExtra("pass_video_data", videoList.get(position));
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.error_network_no_internet));
                }
            }
        }));

        mASearchEdtSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke filters the suggestions by the lowercased text; before the first
                // suggestion load there is no adapter, and typing does nothing.
                if (searchAdapter != null) {
                    searchAdapter.filter(s.toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mASearchEdtSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; it returns true even for blank
                // text, so a blank search is consumed without a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchKeyword searchKeyword = new SearchKeyword();
                    if (!isBlank(mASearchEdtSearchKeyword.getText().toString().trim())) {
                        // Storing the trimmed text makes later resumes repeat this search instead
                        // of the opening title.
                        searchedKeyword = mASearchEdtSearchKeyword.getText().toString().trim();
                        searchKeyword.setKeyword(searchedKeyword);
                        requestSearch(searchKeyword);
                        hideKeyboard(mASearchEdtSearchKeyword);
                    }
                    return true;
                }
                return false;
            }
        });

        mASearchEdtSearchKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus forces the soft keyboard open and filters the suggestions by the
                // opening title, not by the current text. Losing focus switches back to the video
                // list.
                if (hasFocus) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    if (searchAdapter != null) {
                        searchAdapter.filter(searchData.getTitle().toLowerCase(Locale.getDefault()));
                    }
                } else {
                    mASearchRvSearchList.setVisibility(View.GONE);
                    mASearchRvVideoList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // refreshOnResume runs before super.onResume, so a network request is started on every
        // return to the screen.
        refreshOnResume();
        super.onResume();
    }

    /**
     * Mirrors requestSearch for the suggestion endpoint; on a true status, showSearchResults also
     * triggers the video search.
     */
    public void loadSearchList() {
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {

            showLoader(R.string.please_wait);

            apiService.fetchSearchList().enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    String errorMsg;
                    if (response.body() != null) {
                        SearchResponse searchResponse = response.body();

                        if (searchResponse.isStatus()) {
                            showSearchResults(searchResponse);
                        } else {
                            errorMsg = searchResponse.getMessage();
                            showMessage(105, errorMsg);
                        }

                    } else {
                        errorMsg = getString(R.string.something_went_wrong);
                        showMessage(105, errorMsg);
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    showMessage(105, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
                }
            });
        } else {
            showNetworkError();
        }
    }

    public void hideLoader() {
        // mLoader is null once the bindings are cleared, and a late callback may still arrive, so
        // the null check avoids a crash.
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }
    }

    public void showNetworkError() {
        hideLoader();

        // Only the video results are cleared and refreshed; the suggestion list keeps its
        // contents.
        videoList.clear();

        showToastFromResource(R.string.error_network_no_internet);

        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }
}
