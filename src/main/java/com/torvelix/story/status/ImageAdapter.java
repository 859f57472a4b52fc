/*
 * Shows status images as rows, each with a preview and share, WhatsApp and save buttons that call
 * helpers on the hosting activity. onBindViewHolder passes each position to the holder's bindItem.
 * bindItem loads the image from the item's path and sets fresh click listeners that look up the
 * item at that position when clicked. The share, WhatsApp and save handlers cast the activity to
 * BaseActivity, so it must be one.
 */
package com.torvelix.story.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public Activity activity;
    public ArrayList<StatusInfo> items;
    
    public ImageAdapter(Activity activity, ArrayList<StatusInfo> items) {
        this.activity = activity;
        this.items = items;
    }
    
    /**
     * A package counts as installed when the package manager can return its application info; the
     * NameNotFoundException thrown for an unknown name becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bindItem(position);
    }
    
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity as context; attachToRoot is false because RecyclerView adds
        // the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_status, parent, false));
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.iStatus_ivLogo)
        ImageView mIStatusIvLogo;
        @BindView(R.id.iStatus_ivShare)
        ImageView mIStatusIvShare;
        @BindView(R.id.iStatus_ivWhatsapp)
        ImageView mIStatusIvWhatsapp;
        @BindView(R.id.iStatus_ivSave)
        ImageView mIStatusIvSave;
        @BindView(R.id.iStatus_ivPlay)
        ImageView mIStatusIvPlay;
        
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        
        /**
         * Each listener captures position and reads items at click time, so it acts on whatever
         * item sits at that index when tapped.
         */
        void bindItem(final int position) {
            
            // The play icon is hidden on every bind, so a recycled row never keeps it visible.
            mIStatusIvPlay.setVisibility(View.GONE);
            
            BaseActivity.loadImage(activity, mIStatusIvLogo, items.get(position).getPath(), R.drawable.status_placeholder, R.drawable.status_placeholder);
            mIStatusIvWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The app is checked by package name first, so a missing WhatsApp gives a
                    // toast instead of a share attempt.
                    if (isAppInstalled(activity, "com.whatsapp")) {
                        ((BaseActivity) activity).shareToWhatsApp(items.get(position).getPath());
                    }
                    else {
                        ((BaseActivity) activity).showToast(activity.getResources().getString(R.string.whatsapp_not_installed));
                    }
                }
            });
            mIStatusIvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) activity).saveImage(items.get(position).getPath());
                }
            });
            mIStatusIvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share wraps the path in a File, while save and WhatsApp pass the raw path
                    // string.
                    File file = new File(items.get(position).getPath());
                    ((BaseActivity) activity).shareFile(file);
                }
            });
            mIStatusIvLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, DisplayActivity.class);
                    // The whole StatusInfo goes in as the "images" extra, so putExtra only accepts
                    // it if StatusInfo is Parcelable or Serializable.
                    intent.putExtra("images", items.get(position));
                    activity.startActivity(intent);
                }
            });
        }
    }
}
