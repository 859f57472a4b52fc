/*
 * Lists watch-history videos in a RecyclerView and places a banner ad container at positions 0, 4,
 * 8 and so on. The row kind comes from the position alone, and binding casts the object at that
 * position to a Video or an AdView. The caller must therefore lay out the items list to match that
 * pattern. Video rows offer a remove action that calls back into the hosting WatchHistoryActivity.
 * Tapping a thumbnail opens VideoDetailsActivity when a network is available.
 */
package com.torvelix.story.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.SplashActivity;
import com.torvelix.story.TheVideoStatusApp;
import com.torvelix.story.category.model.VideoListResponse;
import com.torvelix.story.utils.NetworkUtils;
import com.torvelix.story.videodetails.VideoDetailsActivity;

import java.util.ArrayList;

/**
 * Shows watch-history videos mixed with banner ad views; items must hold a Video at every non-ad
 * position and an AdView at every fourth one.
 */
public class WatchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be a WatchHistoryActivity for the remove action and a BaseActivity for the offline
     * toast, since both click handlers cast it.
     */
    private Activity activity;
    /**
     * The caller's list is kept by reference, so the caller's changes show up after a notify call;
     * entries mix Video and AdView objects.
     */
    private ArrayList<Object> items;

    public WatchHistoryAdapter(Activity activity, ArrayList<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Every fourth position holds a banner ad
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the index: positions 0, 4 and 8 give 1 (ad), while 1, 2, 3 and
        // 5 give 0 (video). Position 0 is therefore always an ad slot.
        return (position % 4 == 0) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(activity).inflate(R.layout.list_item_video_new, parent, false);
                ViewHolder viewHolder = new ViewHolder(v);
                return viewHolder;

            // Any type other than 0 falls through to the banner layout.
            default:
            case 1:
                v = LayoutInflater.from(activity).inflate(R.layout.banner_ads, parent, false);
                BannerAdViewHolder bannerAdViewHolder = new BannerAdViewHolder(v);
                return bannerAdViewHolder;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The type is recomputed from the position, so it matches the holder built for the same
        // index by onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 0:
                final ViewHolder videoHolder = (ViewHolder) holder;
                // Throws ClassCastException if the list has something other than a Video at a
                // non-ad index.
                final VideoListResponse.Video video = (VideoListResponse.Video) items.get(position);

                videoHolder.mIVideoTxtVideoTitle.setText(video.getTitle());
                videoHolder.mIVideoTxtCategoryAndViewCount.setVisibility(View.GONE);
                // The language-title view is reused as a "remove" button, and the category line
                // and day label are hidden.
                videoHolder.mIVideoTxtLanguageTitle.setText(R.string.remove);
                videoHolder.mIVideoLblVideoOfTheDay.setVisibility(View.GONE);

                // The thumbnail URL is the fixed base joined directly to the video's thumbnail
                // path, so the path must supply its own leading separator.
                String imageurl = "http://videos.example/public" + video.getThumbnail();
                BaseActivity.loadImage(activity, videoHolder.mIVideoIvThumbVideo, imageurl, R.drawable.image_placeholder, R.drawable.image_placeholder);

                // Listeners are set again on every bind so a recycled holder acts on the video now
                // shown, not on the one it held before.
                videoHolder.mIVideoTxtLanguageTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WatchHistoryActivity)activity).removeFromHistory(video);
                    }
                });

                videoHolder.mIVideoFlVideoThumbImgHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no network, a toast is shown instead of opening the details screen.
                        if (NetworkUtils.isNetworkAvailable(TheVideoStatusApp.getInstance())) {
                            Intent videoDetailsActivityIntent = new Intent(activity, VideoDetailsActivity.class);
                            videoDetailsActivityIntent.putExtra("pass_video_data", video);
                            activity.startActivity(videoDetailsActivityIntent);
                        } else {
                            ((BaseActivity) activity).showToast(activity.getString(R.string.error_network_no_internet));
                        }
                    }
                });
                break;
            case 1:
                BannerAdViewHolder bannerAdViewHolder = (BannerAdViewHolder) holder;
                // With an empty ad id the ad container is left untouched.
                if (!SplashActivity.bannerAdId.equals("")) {
                    // Throws ClassCastException unless an AdView sits at this index.
                    AdView adView = (AdView) items.get(position);
                    final ViewGroup adCardView = (ViewGroup) bannerAdViewHolder.itemView;
                    // A recycled holder may still contain another AdView, so its old children are
                    // cleared first.
                    if (adCardView.getChildCount() > 0) {
                        adCardView.removeAllViews();
                    }
                    // A view can have only one parent, and addView throws if the AdView is still
                    // attached to an earlier container.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    adCardView.addView(adView);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Its fields are filled from the row layout by ButterKnife.bind in the constructor, through
     * the matching view-binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iVideo_ivThumbVideo)
        ImageView mIVideoIvThumbVideo;
        @BindView(R.id.iVideo_txtVideoTitle)
        TextView mIVideoTxtVideoTitle;
        @BindView(R.id.iVideo_txtCategoryAndViewCount)
        TextView mIVideoTxtCategoryAndViewCount;
        @BindView(R.id.iVideo_lblVideoOfTheDay)
        TextView mIVideoLblVideoOfTheDay;

        @BindView(R.id.iVideo_flVideoThumbImgHolder)
        FrameLayout mIVideoFlVideoThumbImgHolder;
        @BindView(R.id.iVideo_txtLanguageTitle)
        TextView mIVideoTxtLanguageTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no fields; binding treats itemView as the ViewGroup that receives the AdView, so the
     * banner layout's root must be a ViewGroup.
     */
    public class BannerAdViewHolder extends RecyclerView.ViewHolder {

        BannerAdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
