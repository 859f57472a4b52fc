/*
 * Links each bound field of CategoryFragment to its view in the inflated layout, and clears those
 * fields again on unbind. The constructor looks up six views by id and fails if any is missing or
 * has the wrong type. unbind nulls the same six fields and the stored target, so it can run only
 * once per binding.
 */
package com.torvelix.story.category;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.R;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.widget.ErrorView;

public class CategoryFragment_ViewBinding implements Unbinder {
    private CategoryFragment target;

    public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
        this.target = target;
        // The description string names the field in the exception thrown when the view is missing
        // or of another type.
        target.mFCategoryRvLanguage = Utils.findRequiredViewAsType(source, R.id.fCategory_rvLanguage, "field 'mFCategoryRvLanguage'", RecyclerView.class);
        target.mFCategoryRvCategory = Utils.findRequiredViewAsType(source, R.id.fCategory_rvCategory, "field 'mFCategoryRvCategory'", RecyclerView.class);
        target.mFCategoryRlMainView = Utils.findRequiredViewAsType(source, R.id.fCategory_rlMainView, "field 'mFCategoryRlMainView'", RelativeLayout.class);
        target.mFCategorySRLVideoView = Utils.findRequiredViewAsType(source, R.id.aCategory_srlVideoView, "field 'mFCategorySRLVideoView'", SwipeRefreshLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", ErrorView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", Loader.class);
    }

    @Override
    public void unbind() {
        CategoryFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mFCategoryRvLanguage = null;
        target.mFCategoryRvCategory = null;
        target.mFCategoryRlMainView = null;
        target.mFCategorySRLVideoView = null;
        target.mErrorView = null;
        target.mLoader = null;
    }
}
