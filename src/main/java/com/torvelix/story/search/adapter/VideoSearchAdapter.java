/*
 * Lists search result titles and narrows them as the user types. The constructor copies the
 * incoming list into allItems as a fixed source. items is the caller's own list: filter empties
 * it, refills it with matches, reports the row count to the hosting SearchVideoActivity and
 * redraws. The context must be that activity, because filter casts it.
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
import com.torvelix.story.search.SearchVideoActivity;
import com.torvelix.story.search.model.SearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoSearchAdapter extends RecyclerView.Adapter {
    
    private Context context;
    private List<SearchResponse.SearchItem> items;
    /**
     * This is a snapshot taken at construction, and filter searches only it, so items added to the
     * caller's list later are never matched.
     */
    private List<SearchResponse.SearchItem> allItems = null;
    
    public VideoSearchAdapter(Context context, List<SearchResponse.SearchItem> items) {
        this.context = context;
        this.items = items;
        // The copy is needed because filter clears items, which is the same list object the caller
        // passed in.
        allItems = new ArrayList<SearchResponse.SearchItem>();
        allItems.addAll(this.items);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders.
        bindItem((MyViewHolder) holder, position);
    }
    
    public void bindItem(MyViewHolder holder, int position) {
        
        // A blank title leaves the row empty, so a recycled row shows no stale text.
        if (!BaseActivity.isBlank(items.get(position).getTitle())) {
            // The gray search icon goes on the left; the zeros clear the other three sides.
            holder.mSearchTxtSearchName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_gray, 0, 0, 0);
            holder.mSearchTxtSearchName.setText(items.get(position).getTitle());
        } else {
            holder.mSearchTxtSearchName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mSearchTxtSearchName.setText("");
        }
    }
    
    public void filter(String charText) {
        // The query and each title are lowercased with the same default locale, so matching
        // ignores case; for example, "Cat" matches "Black cats".
        charText = charText.toLowerCase(Locale.getDefault());
        // items is cleared first so each call starts from nothing. With an empty query it stays
        // empty, and the activity is told 0 rows.
        items.clear();
        if (charText.length() == 0) {
            ((SearchVideoActivity) context).showSearchList(items.size());
        }
        else {
            for (SearchResponse.SearchItem item : allItems) {
                // An item without a title matches nothing.
                if (item.getTitle() != null && item.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
        }
        
        // This call runs only when something matched. A non-empty query with no matches sends no
        // count at all, while an empty query was already reported as 0 above.
        if (items.size() != 0 ) {
            ((SearchVideoActivity) context).showSearchList(items.size());
        }
        
        // Every row is redrawn, since the refill may have both removed and added rows.
        notifyDataSetChanged();
        
    }
    
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new MyViewHolder(view);
    }
    
    public class MyViewHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.search_txtSearchName)
        TextView mSearchTxtSearchName;
        
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
