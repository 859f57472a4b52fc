/*
 * ButterKnife helper that binds MoreAppActivity's four view fields from the inflated layout by
 * resource ID and clears them again on unbind; ButterKnife.bind(this) in onCreate creates it.
 */
package com.torvelix.story;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.utils.Loader;
import com.torvelix.story.widget.ErrorView;

public class MoreAppActivity_ViewBinding implements Unbinder {
  private MoreAppActivity target;

  /**
   * findRequiredViewAsType throws if a view is missing or has the wrong type, and the quoted field
   * name goes into that error message.
   */
  public MoreAppActivity_ViewBinding(MoreAppActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAMoreWvMoreApp = Utils.findRequiredViewAsType(source, R.id.aMore_wvMoreApp, "field 'mAMoreWvMoreApp'", WebView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", ErrorView.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", Loader.class);
  }

  @Override
  public void unbind() {
    MoreAppActivity target = this.target;
    // Unbinding works only once: the target reference is cleared before the fields, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAMoreWvMoreApp = null;
    target.mErrorView = null;
    target.mLoader = null;
  }
}
