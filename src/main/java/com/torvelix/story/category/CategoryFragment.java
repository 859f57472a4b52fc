/*
 * Shows the category and language lists that the backend returns, and opens the video list screen
 * for a tapped item. onCreateView binds the views, attaches both lists to static lists held on
 * MainActivity and starts a fetch. loadCategories sends the request; its callback passes the body
 * to onCategoriesLoaded on success and to onCategoryError otherwise, and both first clear progress
 * through hideLoading. Swipe-to-refresh and the error view's retry button both restart
 * loadCategories: the first without the full-screen loader, the second with it.
 */
package com.torvelix.story.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.adapter.CategoryAdapter;
import com.torvelix.story.category.adapter.LanguageAdapter;
import com.torvelix.story.category.model.FilterOptions;
import com.torvelix.story.network.ApiService;
import com.torvelix.story.network.ApiServiceFactory;
import com.torvelix.story.utils.GridSpacingItemDecoration;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.utils.RecyclerItemClickListener;
import com.torvelix.story.widget.ErrorView;

public class CategoryFragment extends Fragment {
    @BindView(R.id.fCategory_rlMainView)
    RelativeLayout mFCategoryRlMainView;
    @BindView(R.id.aCategory_srlVideoView)
    SwipeRefreshLayout mFCategorySRLVideoView;
    @BindView(R.id.loader)
    Loader mLoader;
    @BindView(R.id.error_view)
    ErrorView mErrorView;
    @BindView(R.id.fCategory_rvLanguage)
    RecyclerView mFCategoryRvLanguage;
    @BindView(R.id.fCategory_rvCategory)
    RecyclerView mFCategoryRvCategory;
    /**
     * Released in onDestroyView, which sets every bound view field to null; this is why later
     * callbacks check those fields before use.
     */
    Unbinder unbinder;
    private ApiService apiService;
    /**
     * Both adapters are built on MainActivity's static lists. onCategoriesLoaded refills those
     * same list objects in place and then calls notifyDataSetChanged instead of creating new
     * adapters.
     */
    CategoryAdapter categoryAdapter;
    LanguageAdapter languageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        // getActivity is null while the fragment is detached. The cast requires the host to be a
        // BaseActivity, which holds the analytics object used to record this screen.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).analytics.setCurrentScreen(getActivity(), getActivity().getResources().getString(R.string.categories), null);
        }
        this.apiService = ApiServiceFactory.create();
        // The request runs asynchronously, so the adapters below are created before any answer
        // arrives and at first show whatever the static lists already hold.
        loadCategories(true);
        this.categoryAdapter = new CategoryAdapter(getActivity(), MainActivity.categories);
        this.languageAdapter = new LanguageAdapter(getActivity(), MainActivity.languages);
        this.mFCategoryRvLanguage.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.mFCategoryRvLanguage.setNestedScrollingEnabled(true);
        this.mFCategoryRvLanguage.setAdapter(this.languageAdapter);
        this.languageAdapter.notifyDataSetChanged();
        // A tapped category opens VideoListActivity with its name and id, and language_id is sent
        // as -1; the language listener does the reverse. The position indexes
        // MainActivity.categories, so it lines up only while the adapter shows that same list.
        this.mFCategoryRvCategory.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no connection no screen is opened, and a toast is shown instead.
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    Intent intent = new Intent(CategoryFragment.this.getActivity(), VideoListActivity.class);
                    intent.putExtra("category_name", MainActivity.categories.get(position).getName());
                    intent.putExtra("category_id", MainActivity.categories.get(position).getId());
                    intent.putExtra("language_id", -1);
                    CategoryFragment.this.startActivity(intent);
                    return;
                }
                ((BaseActivity) CategoryFragment.this.getActivity()).showToast(CategoryFragment.this.getString(R.string.error_network_no_internet));
            }
        }));
        // The grid has two columns, and GridSpacingItemDecoration gets the same span count of 2.
        this.mFCategoryRvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        this.mFCategoryRvCategory.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        this.mFCategoryRvCategory.setNestedScrollingEnabled(true);
        this.mFCategoryRvCategory.setAdapter(this.categoryAdapter);
        this.categoryAdapter.notifyDataSetChanged();
        // Works like the category listener, but sends the language value and id and sets
        // category_id to -1.
        this.mFCategoryRvLanguage.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    Intent intent = new Intent(CategoryFragment.this.getActivity(), VideoListActivity.class);
                    intent.putExtra("language_name", MainActivity.languages.get(position).getValue());
                    intent.putExtra("language_id", MainActivity.languages.get(position).getId());
                    intent.putExtra("category_id", -1);
                    CategoryFragment.this.startActivity(intent);
                    return;
                }
                ((BaseActivity) CategoryFragment.this.getActivity()).showToast(CategoryFragment.this.getString(R.string.error_network_no_internet));
            }
        }));
        this.mFCategorySRLVideoView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        this.mFCategorySRLVideoView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs only while the list and its adapter exist. Clearing the recycled view pool
                // drops cached item views so rows are rebuilt. loadCategories(false) then
                // refetches, with the swipe spinner standing in for the loader.
                if (!(CategoryFragment.this.mFCategoryRvCategory == null || CategoryFragment.this.categoryAdapter == null)) {
                    CategoryFragment.this.mFCategoryRvCategory.getRecycledViewPool().clear();
                    CategoryFragment.this.categoryAdapter.notifyDataSetChanged();
                    CategoryFragment.this.mErrorView.setVisibility(View.GONE);
                    CategoryFragment.this.loadCategories(false);
                }
            }
        });
        this.mErrorView.setOnRetryListener(new ErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Stops any swipe spinner and hides the error view first, so during the new
                // request only the loader from loadCategories(true) is visible.
                CategoryFragment.this.mFCategorySRLVideoView.setRefreshing(false);
                CategoryFragment.this.mErrorView.setVisibility(View.GONE);
                CategoryFragment.this.loadCategories(true);
            }
        });
        return view;
    }

    /**
     * Each view is null-checked because network callbacks can arrive after onDestroyView has
     * unbound it. Every result path calls this first, and it also hides the error view, so any
     * error state must be set after it.
     */
    public void hideLoading() {
        if (this.mLoader != null) {
            this.mLoader.setVisibility(View.GONE);
        }
        if (this.mErrorView != null) {
            this.mErrorView.setVisibility(View.GONE);
        }
        if (this.mFCategorySRLVideoView != null) {
            this.mFCategorySRLVideoView.setRefreshing(false);
        }
    }

    /**
     * Clears progress, then shows a generic toast only while attached, since getString throws on a
     * detached fragment.
     */
    public void onCategoryError(int errorCode, String message) {
        hideLoading();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Precondition: the host menu must contain main_search, since findItem returns null
        // otherwise.
        menu.findItem(R.id.main_search).setVisible(true);
    }

    /**
     * Both static lists are cleared before the null check, so even a null response empties them.
     */
    public void onCategoriesLoaded(FilterOptions categoryResponse) {
        hideLoading();
        MainActivity.languages.clear();
        MainActivity.categories.clear();
        if (categoryResponse != null) {
            // A missing or empty category list shows the error view with no image and no retry
            // button. Languages are still filled on their own below.
            if (categoryResponse.getCategories() == null || categoryResponse.getCategories().size() == 0) {
                // An answer that comes after onDestroyView has no error view to show.
                if (this.mErrorView != null) {
                    this.mErrorView.setVisibility(View.VISIBLE);
                    this.mErrorView.setImageVisibility(View.GONE);
                    this.mErrorView.setTitle(getString(R.string.no_category_found));
                    this.mErrorView.setSubtitle("");
                    this.mErrorView.showRetryButton(false);
                }
            } else {
                MainActivity.categories.addAll(categoryResponse.getCategories());
            }
            // Called in both branches, so the grid shows either the emptied list or the refilled
            // one.
            this.categoryAdapter.notifyDataSetChanged();
            if (categoryResponse.getLanguages() != null && categoryResponse.getLanguages().size() != 0) {
                MainActivity.languages.addAll(categoryResponse.getLanguages());
            }
            this.languageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swipe refresh passes false because its own spinner already shows progress. When offline, no
     * request is sent and the no-internet error view is shown instead.
     */
    public void loadCategories(boolean showLoading) {
        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
            if (showLoading) {
                showLoading(R.string.please_wait);
            }
            // On Android, Retrofit's enqueue runs the call in the background and delivers these
            // callbacks on the main thread, so the view updates inside them happen on the UI
            // thread.
            this.apiService.fetchCategoryLanguages().enqueue(new Callback<FilterOptions>() {
                @Override
                public void onResponse(Call<FilterOptions> call, Response<FilterOptions> response) {
                    String errorMessage;
                    // There are three outcomes. A body with status true is loaded. A body with
                    // status false passes on its own message. No body, as Retrofit returns for a
                    // non-2xx reply, passes a generic message. Every failure reaches
                    // onCategoryError with the same code.
                    if (response.body() != null) {
                        if (response.body().isStatus()) {
                            CategoryFragment.this.onCategoriesLoaded(response.body());
                            return;
                        }
                        errorMessage = response.body().getMessage();
                    } else {
                        errorMessage = CategoryFragment.this.getString(R.string.something_went_wrong);
                    }
                    CategoryFragment.this.onCategoryError(101, errorMessage);
                }

                @Override
                public void onFailure(Call<FilterOptions> call, Throwable t) {
                    // Reads the string through the application instance rather than the fragment.
                    CategoryFragment.this.onCategoryError(101, TheVideoStatusApp.getInstance().getString(R.string.error_network_client_error));
                }
            });
            return;
        }
        showNoInternet();
    }

    /**
     * Uses mErrorView without a null check, so it must run while the view is bound. loadCategories
     * calls it synchronously, not from a callback.
     */
    public void showNoInternet() {
        hideLoading();
        this.mErrorView.setVisibility(View.VISIBLE);
        this.mErrorView.setImage(R.drawable.no_internet_connection);
        this.mErrorView.setTitle(R.string.error_network_no_internet);
        this.mErrorView.setSubtitle(getString(R.string.no_internet_connection));
        this.mErrorView.setRetryButtonText(R.string.error_view_retry);
        this.mErrorView.showRetryButton(true);
        // Refreshes the adapters with whatever the static lists still hold, since no fetch has
        // cleared them.
        if (this.languageAdapter != null) {
            this.languageAdapter.notifyDataSetChanged();
        }
        if (this.categoryAdapter != null) {
            this.categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns off the swipe spinner so that only one progress indicator shows.
     */
    public void showLoading(int resId) {
        this.mLoader.setVisibility(View.VISIBLE);
        if (this.mFCategorySRLVideoView != null) {
            this.mFCategorySRLVideoView.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run once for each onCreateView, since a second unbind on the same binding throws
        // IllegalStateException. The fragment and its adapters outlive the view.
        this.unbinder.unbind();
    }
}
