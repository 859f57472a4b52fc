/*
 * Builds the main screen from five fragments in a ViewPager, with a bottom navigation that follows
 * it. Each tab's position in the pager is its index in navigationIds, and the two listeners set up
 * in onCreate keep navigation and pager in step through that index. The toolbar menu opens search,
 * the sort dialog and the other screens. A submitted query opens SearchVideoActivity, and a sort
 * choice is saved to preferences before homeFragment reloads with it. The static category and
 * language lists are state shared with other screens.
 */
package com.torvelix.story.category;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.MoreAppActivity;
import com.torvelix.story.PrivacyPolicyActivity;
import com.torvelix.story.R;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.adapter.FragmentListPagerAdapter;
import com.torvelix.story.category.model.FilterOptions;
import com.torvelix.story.search.SearchVideoActivity;
import com.torvelix.story.search.model.SearchResponse;
import com.torvelix.story.status.StatusFragment;
import com.torvelix.story.upload_video.UploadActivity;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.utils.SharedPrefs;
import com.torvelix.story.widget.BottomNavigationViewBehavior;

import java.util.ArrayList;

/**
 * Main screen: the Home, Popular, Categories, Status and Library tabs in a ViewPager under a
 * bottom navigation, with search, sort and the ways in to upload, more apps and privacy policy.
 */
public class MainActivity extends BaseActivity {

    /**
     * Filled by CategoryFragment from category-lang; UploadActivity's spinners read them.
     */
    public static ArrayList<FilterOptions.Category> categories = new ArrayList<>();
    public static ArrayList<FilterOptions.Language> languages = new ArrayList<>();

    /**
     * Kept as a field so showSortDialog can call resetAndLoad on the same instance that was handed
     * to the pager adapter.
     */
    public HomeFragment homeFragment;

    Toolbar mToolbar;
    MaterialSearchView searchView;
    ViewPager mAMainVpPager;
    BottomNavigationView mAMainBnvNavigation;

    /**
     * Menu ids of the bottom navigation, in the order of the pages.
     */
    private final int[] navigationIds = {R.id.nav_home, R.id.nav_popular, R.id.nav_categories, R.id.nav_status, R.id.nav_library};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.search_view);
        mAMainVpPager = findViewById(R.id.aMain_vpPager);
        mAMainBnvNavigation = findViewById(R.id.aMain_bnvNavigation);
        ((CoordinatorLayout.LayoutParams) mAMainBnvNavigation.getLayoutParams()).setBehavior(new BottomNavigationViewBehavior());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        // Every tab is kept alive (offscreen limit 4), so CategoryFragment fills the static lists
        // at start even when its tab is never opened.
        homeFragment = new HomeFragment();
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the page positions, and it must match
        // navigationIds: both listeners below convert between a menu id and a page by index alone.
        pagerAdapter.addFragment(homeFragment);
        pagerAdapter.addFragment(new PopularFragment());
        pagerAdapter.addFragment(new CategoryFragment());
        pagerAdapter.addFragment(new StatusFragment());
        pagerAdapter.addFragment(new LibraryFragment());
        mAMainVpPager.setOffscreenPageLimit(4);
        mAMainVpPager.setAdapter(pagerAdapter);

        mAMainBnvNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Looks up the tapped menu id in navigationIds and moves the pager to that index.
                // For example, nav_categories is at index 2, so it shows CategoryFragment. An id
                // not in the array returns false, so that item is not shown as selected.
                for (int i = 0; i < navigationIds.length; i++) {
                    if (navigationIds[i] == item.getItemId()) {
                        mAMainVpPager.setCurrentItem(i);
                        return true;
                    }
                }
                return false;
            }
        });

        mAMainVpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Handles swipes as well as taps, so the checked navigation item always follows
                // the visible page. This relies on the pager having no more pages than
                // navigationIds has entries.
                mAMainBnvNavigation.getMenu().findItem(navigationIds[position]).setChecked(true);
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Starts a search screen with item id -1 and the typed text as the title.
                if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                    // The item carries no server id. SearchVideoActivity gets the typed query only
                    // as the item's title.
                    SearchResponse.SearchItem searchItem = new SearchResponse.SearchItem();
                    searchItem.setItemId(-1);
                    searchItem.setTitle(query);
                    Intent resultIntent = new Intent(MainActivity.this, SearchVideoActivity.class);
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.main_search);
        // Must run after inflate, because the search view attaches to the toolbar's search item so
        // that tapping the item opens it.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sort) {
            showSortDialog();
            return true;
        } else if (id == R.id.action_upload) {
            openActivity(UploadActivity.class);
            return true;
        } else if (id == R.id.action_more_app) {
            openActivity(MoreAppActivity.class);
            return true;
        } else if (id == R.id.action_privacy) {
            openActivity(PrivacyPolicyActivity.class);
            return true;
        }
        // Ids not handled here, such as the up arrow handled in BaseActivity, go to the parent
        // class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers the four sort orders with the stored one checked; a choice is stored as 1 to 4 in
     * select_sort and the Home feed reloads in that order.
     */
    private void showSortDialog() {
        // The preference stores the sort order as 1 to 4, but the dialog needs a 0-based row. A
        // stored 3 checks row 2, and a missing value defaults to 1, which checks the first row.
        int checked = SharedPrefs.getInt(this, "video_details", "select_sort", 1) - 1;
        new AlertDialog.Builder(this)
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(R.array.sort_options, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Converts the 0-based row back to the stored 1-to-4 form. Picking the
                        // second row stores 2 and reloads Home with 2.
                        SharedPrefs.putInt(MainActivity.this, "video_details", "select_sort", i + 1);
                        dialog.dismiss();
                        homeFragment.resetAndLoad(i + 1);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search. Only when search is closed does it leave the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
