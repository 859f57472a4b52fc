/*
 * Binds DisplayActivity's thumbnail ImageView and VideoView, and sends clicks on four buttons
 * (send, WhatsApp, save and back) to the activity's single onViewClicked, passing the clicked view
 * along. Each button view is kept in a field so that unbind can detach its listener. unbind then
 * nulls the activity's view fields, and it can run only once.
 */
package com.torvelix.story.status;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class DisplayActivity_ViewBinding implements Unbinder {
  private DisplayActivity target;

  /**
   * This field is held only so unbind can remove the listener; the three fields below serve the
   * same purpose.
   */
  private View sendButton;

  private View whatsappButton;

  private View saveButton;

  private View backButton;

  public DisplayActivity_ViewBinding(DisplayActivity target, View source) {
    this.target = target;

    target.mAGalleryIvThumbnail = Utils.findRequiredViewAsType(source, R. id.aGallery_ivThumbnail, "field 'mAGalleryIvThumbnail'", ImageView.class);
    target.mAGalleryVvThumbnailVideo = Utils.findRequiredViewAsType(source, R. id.aGallery_vvThumbnailVideo, "field 'mAGalleryVvThumbnailVideo'", VideoView.class);
    // One local variable is reused for all four lookups, and each view is stored in its field
    // before its listener is set.
    View view;
    // findRequiredView throws if the id is missing from the layout, and this description names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R. id.aGallery_ivSend, "method 'onViewClicked'");
    sendButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R. id.aGallery_ivWhatsapp, "method 'onViewClicked'");
    whatsappButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R. id.aGallery_ivSave, "method 'onViewClicked'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R. id.aGallery_ivBack, "method 'onViewClicked'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DisplayActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAGalleryIvThumbnail = null;
    target.mAGalleryVvThumbnailVideo = null;

    // Removing each listener drops the anonymous class's hold on the activity through target.
    sendButton.setOnClickListener(null);
    sendButton = null;
    whatsappButton.setOnClickListener(null);
    whatsappButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
