/*
 * Binds a language row's holder to its single title text view. The constructor finds the view by
 * id in the row view, and unbind sets the field back to null.
 */
package com.torvelix.story.category.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class LanguageAdapter$ViewHolder_ViewBinding implements Unbinder {

    private LanguageAdapter.ViewHolder target;

    public LanguageAdapter$ViewHolder_ViewBinding(LanguageAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing iLanguage_txtLangTitle id makes this lookup throw, naming the field.
        target.mILanguageTxtTitle = Utils.findRequiredViewAsType(source, R.id.iLanguage_txtLangTitle, "field 'mILanguageTxtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        LanguageAdapter.ViewHolder target = this.target;
        // Nulling target first makes a repeated unbind throw rather than clear the holder twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mILanguageTxtTitle = null;
    }
}
