/*
 * Connects VideoListActivity's view fields to the views under a source view by id, and routes
 * clicks on the two sort layouts and the floating button to its onViewClicked. The constructor
 * must run before the activity touches any bound field; unbind then nulls those fields and
 * detaches the listeners, and may run only once. Each lookup is a required one, so a missing id
 * fails at bind time with the field description passed beside it.
 */
package com.torvelix.story.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torvelix.story.R;
import com.torvelix.story.utils.Loader;
import com.torvelix.story.widget.ErrorView;

public class VideoListActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as cleared.
     */
    private VideoListActivity target;
    /**
     * The three clickable views, kept so unbind can remove their click listeners.
     */
    private View viewSortByDownload;
    private View viewSortByNewAndOld;
    private View viewFabHideShow;

    /**
     * The three clickable views are also kept in fields so that unbind can detach their listeners.
     * All three send clicks to onViewClicked, which tells them apart by view id.
     */
    public VideoListActivity_ViewBinding(final VideoListActivity target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAVideoListRvVideoList = Utils.findRequiredViewAsType(source, R.id.aVideoList_rvVideoList, "field 'mAVideoListRvVideoList'", RecyclerView.class);
        target.mAVideoListSrlVideoView = Utils.findRequiredViewAsType(source, R.id.aVideoList_srlVideoView, "field 'mAVideoListSrlVideoView'", SwipeRefreshLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", ErrorView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", Loader.class);
        target.imgArrowDownload = Utils.findRequiredViewAsType(source, R.id.imgArrowDownload, "field 'imgArrowDownload'", ImageView.class);
        target.imgArrowNewAndOld = Utils.findRequiredViewAsType(source, R.id.imgArrowNewAndOld, "field 'imgArrowNewAndOld'", ImageView.class);
        target.txtSortDownload = Utils.findRequiredViewAsType(source, R.id.txtSortDownload, "field 'txtSortDownload'", TextView.class);
        target.txtSortNewAndOld = Utils.findRequiredViewAsType(source, R.id.txtSortNewAndOld, "field 'txtSortNewAndOld'", TextView.class);
        // Clickable views are found untyped first, so the same reference can be cast for the
        // field, stored and given a listener.
        View view = Utils.findRequiredView(source, R.id.layoutSortByDownload, "field 'layoutSortByDownload' and method 'onViewClicked'");
        target.layoutSortByDownload = Utils.castView(view, R.id.layoutSortByDownload, "field 'layoutSortByDownload'", LinearLayout.class);
        viewSortByDownload = view;
        // DebouncingOnClickListener drops further clicks until its re-enable task runs on the main
        // thread, so a fast double tap on a toggle flips the sort once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutSortByNewAndOld, "field 'layoutSortByNewAndOld' and method 'onViewClicked'");
        target.layoutSortByNewAndOld = Utils.castView(view, R.id.layoutSortByNewAndOld, "field 'layoutSortByNewAndOld'", LinearLayout.class);
        viewSortByNewAndOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
        target.mAVideoListRlMainView = Utils.findRequiredViewAsType(source, R.id.aVideoList_rlMainView, "field 'mAVideoListRlMainView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.aVideoList_fabHideShow, "field 'mAVideoListFabHideShow' and method 'onViewClicked'");
        target.mAVideoListFabHideShow = Utils.castView(view, R.id.aVideoList_fabHideShow, "field 'mAVideoListFabHideShow'", FloatingActionButton.class);
        viewFabHideShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    public void unbind() {
        // Reads target into a local before clearing the field so the activity's fields below can
        // still be nulled.
        VideoListActivity target = this.target;
        // A second call throws, because the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // After this the activity's bound fields are null; its methods that check views for
            // null rely on that.
            target.mToolbar = null;
            target.mAVideoListRvVideoList = null;
            target.mAVideoListSrlVideoView = null;
            target.mErrorView = null;
            target.mLoader = null;
            target.imgArrowDownload = null;
            target.imgArrowNewAndOld = null;
            target.txtSortDownload = null;
            target.txtSortNewAndOld = null;
            target.layoutSortByDownload = null;
            target.layoutSortByNewAndOld = null;
            target.searchView = null;
            target.mAVideoListRlMainView = null;
            target.mAVideoListFabHideShow = null;
            // Removing the listeners stops these views from calling back into the cleared
            // activity.
            this.viewSortByDownload.setOnClickListener(null);
            this.viewSortByDownload = null;
            this.viewSortByNewAndOld.setOnClickListener(null);
            this.viewSortByNewAndOld = null;
            this.viewFabHideShow.setOnClickListener(null);
            this.viewFabHideShow = null;
        }
    }
}
