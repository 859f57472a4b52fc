/*
 * Wires clicks on the two library labels to LibraryFragment.onViewClicked, passing the clicked
 * view so the handler can switch on its id. Both labels are required, so the constructor fails if
 * either is missing from source. unbind removes both listeners and works only once.
 */
package com.torvelix.story.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class LibraryFragment_ViewBinding implements Unbinder {
  private LibraryFragment target;

  /**
   * Kept so unbind can remove the listeners from the same views they were set on.
   */
  private View watchHistoryView;
  private View downloadView;

  public LibraryFragment_ViewBinding(final LibraryFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fLibrary_lblWatchHistory, "method 'onViewClicked'");
    watchHistoryView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before handing the clicked view to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fLibrary_lblDownload, "method 'onViewClicked'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // target is set to null here, so a second unbind throws instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    watchHistoryView.setOnClickListener(null);
    watchHistoryView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
