/*
 * Shows a paged list of videos in a RecyclerView, with a progress row at the end while loading and
 * a banner ad on some rows. addVideo and addVideos append to the caller's list and notify each
 * insertion. showLoadingFooter sets a flag and appends a placeholder video of view type 2, and
 * hideLoadingFooter removes that placeholder again. getItemViewType turns the last item into the
 * progress row while the flag is set, and the create and bind methods choose the layout from that
 * type. A tap on a video goes to the home fragment, the popular fragment or the activity,
 * whichever is supplied first.
 */
package com.torvelix.story.category.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.SplashActivity;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.HomeFragment;
import com.torvelix.story.category.PopularFragment;
import com.torvelix.story.category.VideoListActivity;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Built once in the constructor and reused for every banner loaded in onBindViewHolder.
     */
    private AdRequest adRequest;
    /**
     * True between showLoadingFooter and hideLoadingFooter; while it is set, the last list item is
     * drawn as the progress row.
     */
    private boolean showLoadingFooter = false;
    private ArrayList<VideoListResponse.Video> videos;

    /**
     * Only one target opens a video. The home fragment is used if non-null, else the popular
     * fragment, else the activity, which must then be a VideoListActivity.
     */
    HomeFragment homeFragment;
    PopularFragment popularFragment;

    public VideoAdapter(Activity activity, ArrayList<VideoListResponse.Video> videos, HomeFragment homeFragment, PopularFragment popularFragment) {
        this.activity = activity;
        this.videos = videos;
        this.homeFragment = homeFragment;
        this.popularFragment = popularFragment;

        adRequest = new AdRequest.Builder().addTestDevice("2818333DE2795F71E0D1EDEF8E07D951").build();
    }

    private VideoListResponse.Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // 0 = video row, 1 = loading footer (last item while loading)
    @Override
    public int getItemViewType(int position) {
        // Example: with 10 items and the flag set, position 9 gives 1 and positions 0 to 8 give 0.
        // With the flag clear, every position gives 0.
        return (position == videos.size() - 1 && showLoadingFooter) ?
                1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any non-zero type gets the progress layout, so only type 0 yields a ViewHolder, and the
        // cast in onBindViewHolder stays valid.
        if (viewType != 0) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_progress, parent, false);
            return new ProgressViewHolder(v);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.list_item_video_new, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, so a progress row gets no binding at all.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;

            VideoListResponse.Video video = videos.get(position);
            viewHolder.mIVideoTxtVideoTitle.setText(video.getTitle());
            // Joins the category name and the view count with a bullet, for example "Comedy • 1200
            // views". The count string is shown exactly as received.
            viewHolder.mIVideoTxtCategoryAndViewCount.setText(String.format("%s \u2022 %s views", video.getCategoryName(), video.getView()));
            viewHolder.mIVideoTxtLanguageTitle.setText(video.getLanguageName());

            // Only the value 1 shows the label; 0 or any other value hides it. Both branches are
            // needed because recycled holders keep the previous row's visibility.
            if (video.getVideoOfDay() == 1) {
                viewHolder.mIVideoLblVideoOfTheDay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIVideoLblVideoOfTheDay.setVisibility(View.GONE);
            }

            BaseActivity.loadImage(activity, viewHolder.mIVideoIvThumbVideo, "http://media.example/public"
                    + video.getThumbnail(), R.drawable.image_placeholder, R.drawable.image_placeholder);

            // A new listener replaces the one from the row's previous binding. It captures the
            // position passed to this bind.
            viewHolder.mFrameViewClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network the tap only shows a toast. The cast assumes the activity is
                    // a BaseActivity.
                    if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                        if (homeFragment != null)
                            homeFragment.openVideoDetails(position);
                        else if (popularFragment != null)
                            popularFragment.openVideoDetails(position);
                        else
                            ((VideoListActivity) activity).openVideoDetails(position);
                    } else {
                        ((BaseActivity) activity).showToast(activity.getString(R.string.error_network_no_internet));
                    }
                }
            });

            // every fifth row carries a banner ad when an ad unit is configured; a rebound row drops
            // the banner it held
            viewHolder.mAdMobView.removeAllViews();
            // position % 5 == 4 selects positions 4, 9, 14 and so on, which is the fifth, tenth
            // and fifteenth row. An empty bannerAdId turns ads off on every row.
            if (position % 5 == 4 && !SplashActivity.bannerAdId.equals("")) {
                if (!SplashActivity.bannerAdId.equals("")) {
                    // The cast requires the ad container's layout params to be LinearLayout
                    // params. setMargins takes raw pixels, not dp.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mAdMobView.getLayoutParams();
                    params.setMargins(0, 16, 0, 16);

                    // A fresh AdView is created on each bind of an ad row; removeAllViews above
                    // has already dropped the earlier one.
                    AdView mAdView = new AdView(activity);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.setAdUnitId(SplashActivity.bannerAdId);
                    viewHolder.mAdMobView.addView(mAdView);
                    if (adRequest != null) {
                        mAdView.loadAd(adRequest);
                    } else {
                        adRequest = new AdRequest.Builder().addTestDevice("2818333DE2795F71E0D1EDEF8E07D951").build();
                    }
                    viewHolder.mAdCardView.setVisibility(View.VISIBLE);
                }
            } else {
                // A recycled holder may still show the card from an ad position, so non-ad rows
                // must hide it explicitly.
                viewHolder.mAdCardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends to the same list the caller passed in and notifies only the new last index.
     */
    public void addVideo(VideoListResponse.Video video) {
        videos.add(video);
        notifyItemInserted(videos.size() - 1);
    }

    /**
     * Each video goes through addVideo, giving one insertion notification per item.
     */
    public void addVideos(List<VideoListResponse.Video> videoList) {
        for (VideoListResponse.Video video : videoList) {
            addVideo(video);
        }
    }

    /**
     * Pair each call with hideLoadingFooter before appending more videos, because getItemViewType
     * only treats the last position as the footer.
     */
    public void showLoadingFooter() {
        showLoadingFooter = true;
        // The placeholder carries no data; it is recognised by its viewType of 2.
        addVideo(new VideoListResponse.Video(2));
    }

    public void hideLoadingFooter() {
        // The flag is cleared before anything else, so the last row renders as a video even when
        // no placeholder is found.
        showLoadingFooter = false;
        // An empty list has nothing to remove, and getVideo(-1) would throw.
        if (videos.size() == 0) return;
        int position = videos.size() - 1;
        VideoListResponse.Video video = getVideo(position);

        // Only a trailing item with viewType 2 is removed, so a call with no footer showing leaves
        // the real last video in place.
        if (video != null && video.getViewType() == 2) {
            videos.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Holds the views of one video row; ButterKnife.bind in the constructor fills every annotated
     * field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iVideo_ivThumbVideo)
        ImageView mIVideoIvThumbVideo;

        @BindView(R.id.iVideo_lblVideoOfTheDay)
        TextView mIVideoLblVideoOfTheDay;

        @BindView(R.id.iVideo_flVideoThumbImgHolder)
        FrameLayout mIVideoFlVideoThumbImgHolder;

        @BindView(R.id.iVideo_flItemClicked)
        FrameLayout mFrameViewClicked;

        @BindView(R.id.iVideo_txtVideoTitle)
        TextView mIVideoTxtVideoTitle;

        @BindView(R.id.iVideo_txtCategoryAndViewCount)
        TextView mIVideoTxtCategoryAndViewCount;

        @BindView(R.id.iVideo_txtLanguageTitle)
        TextView mIVideoTxtLanguageTitle;

        @BindView(R.id.ad_card_view)
        LinearLayout mAdCardView;

        @BindView(R.id.adMobView)
        RelativeLayout mAdMobView;

        ViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }

    /**
     * Holder for the progress row; it keeps no view references and is never bound with data.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}
