/*
 * Lists languages in a RecyclerView, with one text row per entry. onCreateViewHolder inflates the
 * language row layout, and its holder binds the title view through ButterKnife. onBindViewHolder
 * then writes the language's value string into that view. The row count is the size of the list
 * passed to the constructor, read fresh on each call.
 */
package com.torvelix.story.category.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.R;
import com.torvelix.story.category.model.FilterOptions;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<FilterOptions.Language> languages;

    public LanguageAdapter(Activity activity, ArrayList<FilterOptions.Language> languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The cast holds because inflateViewHolder is the only source of holders and returns this
     * ViewHolder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).mILanguageTxtTitle.setText(languages.get(position).getValue());
    }

    /**
     * viewType is unused; every row shares list_item_language.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.list_item_language, parent, false);
        return new ViewHolder(inflate);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iLanguage_txtLangTitle)
        TextView mILanguageTxtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
