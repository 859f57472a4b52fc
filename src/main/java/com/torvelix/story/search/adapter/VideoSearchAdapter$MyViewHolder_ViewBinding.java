/*
 * Wires the title TextView of a search-result row holder to its view in the row layout, and on
 * unbind clears that field so the holder no longer refers to the view.
 */
package com.torvelix.story.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class VideoSearchAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VideoSearchAdapter.MyViewHolder target;

  public VideoSearchAdapter$MyViewHolder_ViewBinding(VideoSearchAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mSearchTxtSearchName = Utils.findRequiredViewAsType(source, R. id.search_txtSearchName, "field 'mSearchTxtSearchName'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoSearchAdapter.MyViewHolder target = this.target;
    // target is nulled just below, so only the first unbind succeeds and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchTxtSearchName = null;
  }
}
