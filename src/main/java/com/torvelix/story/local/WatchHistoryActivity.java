package com.torvelix.story.local;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.SplashActivity;
import com.torvelix.story.category.model.VideoListResponse.Video;
import com.torvelix.story.database.VideoDatabaseHelper;
import com.torvelix.story.utils.LinearLayoutManagerWrapper;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.widget.ErrorView;

import java.util.ArrayList;

/**
 * Watched videos stored by the details screen, in the order the database gives them, with a
 * banner slot at every fourth position as WatchHistoryAdapter expects. DownloadActivity reuses it
 * over the download table.
 */
public class WatchHistoryActivity extends BaseActivity {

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
    @BindView(R.id.aVideoList_flView)
    FrameLayout mAVideoMainView;

    /**
     * Holds AdView banners and Video rows mixed; WatchHistoryAdapter tells them apart by position.
     */
    ArrayList<Object> items = new ArrayList<>();
    WatchHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_history);
        // Bind after setContentView, because the views must exist first.
        ButterKnife.bind(this);

        // getTitleRes runs during onCreate, so overrides must not depend on fields set later.
        setupToolbar(mToolbar, getString(getTitleRes()));

        // The adapter keeps this same list, so loadItems fills it in place and then notifies.
        adapter = new WatchHistoryAdapter(this, items);
        mAVideoListRvVideoList.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        mAVideoListRvVideoList.setAdapter(adapter);

        mAVideoListSrlVideoView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh re-reads the database; loadItems also stops the spinner.
                loadItems();
            }
        });
    }

    /**
     * Reloads on every resume, so rows written while another screen was open show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is the first load too; the adapter already
        // exists.
        loadItems();
    }

    /**
     * Rows of this list; DownloadActivity reads the download table instead.
     */
    protected Cursor loadRows(VideoDatabaseHelper db) {
        return db.getVideoHistory();
    }

    /**
     * Deletes one row of this list; DownloadActivity deletes from the download table instead.
     */
    protected void deleteRow(VideoDatabaseHelper db, Video video) {
        db.deleteHistory(String.valueOf(video.getId()), video.getCategoryName(), video.getTitle());
    }

    protected int getTitleRes() {
        return R.string.watch_history;
    }

    protected int getEmptyTextRes() {
        return R.string.no_history_found;
    }

    /**
     * Called by WatchHistoryAdapter's Remove; the list is rebuilt so the banner slots stay at every
     * fourth position.
     */
    public void removeFromHistory(Video video) {
        // Each call opens its own helper and closes it once done.
        VideoDatabaseHelper db = new VideoDatabaseHelper(this);
        deleteRow(db, video);
        db.close();
        loadItems();
    }

    /**
     * Reads every row into items, putting a banner before a video whenever items.size() is a
     * multiple of 4 (positions 0, 4, 8 ...), in the cursor's order.
     */
    public void loadItems() {
        items.clear();
        VideoDatabaseHelper db = new VideoDatabaseHelper(this);
        Cursor cursor = loadRows(db);
        while (cursor.moveToNext()) {
            // Example: five videos give banner, v1, v2, v3, banner, v4, v5, which is seven items.
            if (items.size() % 4 == 0) {
                items.add(createBanner());
            }
            items.add(readVideo(cursor));
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
        adapter.notifyDataSetChanged();

        mLoader.setVisibility(View.GONE);
        mAVideoListSrlVideoView.setRefreshing(false);
        // Banners are only added before a video, so the list is empty only when there are no rows.
        if (items.isEmpty()) {
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setImageVisibility(View.GONE);
            mErrorView.setTitle(getEmptyTextRes());
            mErrorView.setSubtitle("");
            mErrorView.showRetryButton(false);
        } else {
            mErrorView.setVisibility(View.GONE);
        }
    }

    private Video readVideo(Cursor cursor) {
        Video video = new Video();
        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column.
        video.setId(cursor.getInt(cursor.getColumnIndexOrThrow("v_id")));
        video.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("v_thumbnail")));
        video.setPath(cursor.getString(cursor.getColumnIndexOrThrow("v_path")));
        video.setSize(cursor.getString(cursor.getColumnIndexOrThrow("v_size")));
        video.setView(cursor.getString(cursor.getColumnIndexOrThrow("v_view")));
        video.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("v_category")));
        video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("v_title")));
        video.setLanguageName(cursor.getString(cursor.getColumnIndexOrThrow("v_language")));
        video.setLanguageId(cursor.getInt(cursor.getColumnIndexOrThrow("v_language_id")));
        video.setVideoOfDay(cursor.getInt(cursor.getColumnIndexOrThrow("v_video_of_day")));
        return video;
    }

    /**
     * A banner for one ad slot; without a banner id it is not loaded (the adapter then leaves the
     * slot empty).
     */
    private AdView createBanner() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // SplashActivity.bannerAdId must be non-null here, or the check below throws.
        adView.setAdUnitId(SplashActivity.bannerAdId);
        if (!SplashActivity.bannerAdId.equals("")) {
            adView.loadAd(new AdRequest.Builder().build());
        }
        return adView;
    }
}
