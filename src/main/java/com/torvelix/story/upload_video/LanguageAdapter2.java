/*
 * Feeds a Spinner from a list of FilterOptions.Language, showing each entry's value in a one-line
 * row from item_list. Row positions equal list indices, so a caller can read the chosen entry from
 * the same list by the spinner's selected position.
 */
package com.torvelix.story.upload_video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvelix.story.R;
import com.torvelix.story.category.model.FilterOptions;

import java.util.ArrayList;

public class LanguageAdapter2 extends BaseAdapter {
    Context context;
    ArrayList<FilterOptions.Language> languages;
    LayoutInflater inflater;

    public LanguageAdapter2(Context ctx, ArrayList<FilterOptions.Language> listArray) {

        this.context = ctx;
        this.languages = listArray;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the passed-in view is not reused. A null entry,
        // or a null or empty value, leaves the row text as the layout sets it.
        view = inflater.inflate(R.layout.item_list, null);
        TextView mTxtLanguages = view.findViewById(R.id.textViewItem);
        if(languages.get(i) != null) {
            if (languages.get(i).getValue() != null && !languages.get(i).getValue().equals(""))
                mTxtLanguages.setText(languages.get(i).getValue());
        }
        return view;
    }
}
