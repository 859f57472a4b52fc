/*
 * Shows a list of videos as one-line rows, each a TextView with the video title and a trending
 * icon. onCreateViewHolder inflates the row layout, and the holder binds its TextView through
 * ButterKnife. onBindViewHolder then passes each position to bindTrend. The list is kept by
 * reference, not copied, so changes the caller makes to it appear after a notify call.
 */
package com.torvelix.story.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.category.model.VideoListResponse;

import java.util.List;

public class TrendAdapter extends RecyclerView.Adapter {
    
    private Context context;
    private List<VideoListResponse.Video> trends;
    
    public TrendAdapter(Context context, List<VideoListResponse.Video> trends) {
        this.context = context;
        this.trends = trends;
    }
    
    @Override
    public int getItemCount() {
        // The size is read from the shared list on each call, so a null list passed to the
        // constructor throws here.
        return trends.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        bindTrend((TrendAdapter.MyViewHolder) holder, position);
    }
    
    public void bindTrend(MyViewHolder holder, int position) {
        
        // A blank title leaves the row empty, so a recycled holder keeps no previous text or icon.
        if (!BaseActivity.isBlank(trends.get(position).getTitle())) {
            // The icon goes on the left side only; the three zeros mean no drawable on the other
            // sides.
            holder.mSearchTxtSearchName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trending, 0, 0, 0);
            holder.mSearchTxtSearchName.setText(trends.get(position).getTitle());
        } else {
            holder.mSearchTxtSearchName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mSearchTxtSearchName.setText("");
        }
    }
    
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new MyViewHolder(view);
    }
    
    public class MyViewHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.search_txtSearchName)
        TextView mSearchTxtSearchName;
        
        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills mSearchTxtSearchName through the generated binding, which must happen before
            // bindTrend touches the field.
            ButterKnife.bind(this, itemView);
        }
    }
}
