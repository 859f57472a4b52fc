/*
 * Binds StatusFragment's tab layout and view pager to views in the fragment layout, and clears
 * both fields on unbind.
 */
package com.torvelix.story.status;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.torvelix.story.R;

public class StatusFragment_ViewBinding implements Unbinder {
  private StatusFragment target;

  public StatusFragment_ViewBinding(StatusFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R. id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R. id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    StatusFragment target = this.target;
    // target is nulled right after, so unbind works once per binding; StatusFragment gets a new
    // binding each time onCreateView runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPager = null;
  }
}
