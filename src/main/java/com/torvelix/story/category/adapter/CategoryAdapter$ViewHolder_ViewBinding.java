/*
 * Wires a category row's holder to its views and releases them later. The constructor finds the
 * logo image and the title text by id inside the row view and stores them on the holder, and
 * unbind sets both fields back to null so the holder no longer reaches those views.
 */
package com.torvelix.story.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class CategoryAdapter$ViewHolder_ViewBinding implements Unbinder {

    private CategoryAdapter.ViewHolder target;

    public CategoryAdapter$ViewHolder_ViewBinding(CategoryAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is absent, so
        // the row layout must contain both ids.
        target.mICategoryIvCategoryLogo = Utils.findRequiredViewAsType(source, R.id.iCategory_ivCategoryLogo, "field 'mICategoryIvCategoryLogo'", ImageView.class);
        target.mICategoryTxtCategoryTitle = Utils.findRequiredViewAsType(source, R.id.iCategory_txtCategoryTitle, "field 'mICategoryTxtCategoryTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        CategoryAdapter.ViewHolder target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mICategoryIvCategoryLogo = null;
        target.mICategoryTxtCategoryTitle = null;
    }
}
