/*
 * Binds PopularFragment's annotated fields to views looked up by id in the inflated layout, and
 * routes the back-to-top button's clicks to onViewClicked. Each lookup fails at bind time if the
 * view is missing or of the wrong type. unbind reverses all of it, nulling the fields and
 * detaching the click listener, and may be called only once per binding.
 */
package com.torvelix.story.category;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvelix.story.R;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.widget.ErrorView;

public class PopularFragment_ViewBinding implements Unbinder {
    private PopularFragment target;

    /**
     * Kept apart from the fragment's field so unbind can still reach the button to detach its
     * listener.
     */
    private View fabHideShowView;

    public PopularFragment_ViewBinding(final PopularFragment target, View source) {
        this.target = target;

        View view;
        target.mFPopularRvPopularList = Utils.findRequiredViewAsType(source, R.id.fPopular_rvPopularList, "field 'mFPopularRvPopularList'", RecyclerView.class);
        target.mFPopularSrlPopularView = Utils.findRequiredViewAsType(source, R.id.fPopular_srlPopularView, "field 'mFPopularSrlPopularView'", SwipeRefreshLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", ErrorView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", Loader.class);
        target.mFPopularRlMainView = Utils.findRequiredViewAsType(source, R.id.fPopular_rlMainView, "field 'mFPopularRlMainView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.fPopular_fabHideShow, "field 'mAPopularFabHideShow' and method 'onViewClicked'");
        target.mAPopularFabHideShow = Utils.castView(view, R.id.fPopular_fabHideShow, "field 'mAPopularFabHideShow'", FloatingActionButton.class);
        fabHideShowView = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PopularFragment target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFPopularRvPopularList = null;
        target.mFPopularSrlPopularView = null;
        target.mErrorView = null;
        target.mLoader = null;
        target.mFPopularRlMainView = null;
        target.mAPopularFabHideShow = null;

        // Detaching the listener drops the view's reference to the fragment through the anonymous
        // class.
        fabHideShowView.setOnClickListener(null);
        fabHideShowView = null;
    }
}
