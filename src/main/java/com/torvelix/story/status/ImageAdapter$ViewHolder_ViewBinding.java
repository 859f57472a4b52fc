/*
 * Binds the five image views of a status row holder (preview, share, WhatsApp, save and play) to
 * their layout views, and clears all five on unbind. Each lookup throws if its id is missing or
 * the view is not an ImageView, so the row layout must contain all five.
 */
package com.torvelix.story.status;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvelix.story.R;

public class ImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageAdapter.ViewHolder target;

  public ImageAdapter$ViewHolder_ViewBinding(ImageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mIStatusIvLogo = Utils.findRequiredViewAsType(source, R. id.iStatus_ivLogo, "field 'mIStatusIvLogo'", ImageView.class);
    target.mIStatusIvShare = Utils.findRequiredViewAsType(source, R. id.iStatus_ivShare, "field 'mIStatusIvShare'", ImageView.class);
    target.mIStatusIvWhatsapp = Utils.findRequiredViewAsType(source, R. id.iStatus_ivWhatsapp, "field 'mIStatusIvWhatsapp'", ImageView.class);
    target.mIStatusIvSave = Utils.findRequiredViewAsType(source, R. id.iStatus_ivSave, "field 'mIStatusIvSave'", ImageView.class);
    target.mIStatusIvPlay = Utils.findRequiredViewAsType(source, R. id.iStatus_ivPlay, "field 'mIStatusIvPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapter.ViewHolder target = this.target;
    // The target field is cleared next, so only the first unbind succeeds and any later call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIStatusIvLogo = null;
    target.mIStatusIvShare = null;
    target.mIStatusIvWhatsapp = null;
    target.mIStatusIvSave = null;
    target.mIStatusIvPlay = null;
  }
}
