/*
 * Wires the title TextView of a trend row holder to its view in the row layout, and on unbind
 * clears that field so the holder no longer refers to the view.
 */
package com.torvelix.story.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class TrendAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TrendAdapter.MyViewHolder target;

  public TrendAdapter$MyViewHolder_ViewBinding(TrendAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mSearchTxtSearchName = Utils.findRequiredViewAsType(source, R. id.search_txtSearchName, "field 'mSearchTxtSearchName'", TextView.class);
  }

  @Override
  public void unbind() {
    TrendAdapter.MyViewHolder target = this.target;
    // target is nulled just below, so a second unbind call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchTxtSearchName = null;
  }
}
