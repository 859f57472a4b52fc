/*
 * Shows categories in a RecyclerView, with one row for each entry of the list given to the
 * constructor. RecyclerView calls onCreateViewHolder, which inflates the category row layout and
 * binds its views through ButterKnife. It then calls onBindViewHolder, which writes the category
 * name into the title and loads the logo image for that position. The adapter keeps the caller's
 * list itself, so getItemCount reflects later changes to it.
 */
package com.torvelix.story.category.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;
import com.torvelix.story.category.model.FilterOptions;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<FilterOptions.Category> categories;

    public CategoryAdapter(Activity activity, ArrayList<FilterOptions.Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).mICategoryTxtCategoryTitle.setText(categories.get(position).getName());
        // The image URL is a fixed media prefix followed by the category's logo path. The same
        // placeholder drawable is passed as both drawable arguments of loadImage.
        BaseActivity.loadImage(activity, ((ViewHolder) holder).mICategoryIvCategoryLogo
                , "http://media.example/public" + categories.get(position).getLogo(), R.drawable.status_placeholder
                , R.drawable.status_placeholder);
    }

    /**
     * viewType is ignored, so every row uses the one category layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.list_item_categories, parent, false);
        return new ViewHolder(inflate);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iCategory_ivCategoryLogo)
        ImageView mICategoryIvCategoryLogo;

        @BindView(R.id.iCategory_txtCategoryTitle)
        TextView mICategoryTxtCategoryTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding fills both annotated fields from itemView; a missing id makes the
            // constructor fail.
            ButterKnife.bind(this, itemView);
        }
    }
}
