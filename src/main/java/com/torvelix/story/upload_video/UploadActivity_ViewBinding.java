/*
 * Connects UploadActivity's annotated fields to views under a given root view and routes clicks on
 * three views to its onViewClicked. The constructor looks up each view by id, failing with the
 * field or method name in the message when a view is missing or of the wrong type. It keeps the
 * clicked views so that unbind can detach their listeners. unbind clears the target's fields and
 * those listeners, and may run only once per binding.
 */
package com.torvelix.story.upload_video;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torvelix.story.R;
import com.torvelix.story.utils.Loader;

public class UploadActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private UploadActivity target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View viewSelectVideo;

  private View viewVideoUpload;

  private View viewSelectImage;

  /**
   * Every bound id must resolve. The thumbnail ImageView is not bound here and is found in
   * onCreate instead.
   */
  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAUploadEdtVideoTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.aUpload_edtVideoTitle, "field 'mAUploadEdtVideoTitle'", EditText.class);
    target.mAUploadSpLanguage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.aUpload_spLanguage, "field 'mAUploadSpLanguage'", Spinner.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // given a listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.aUpload_flSelectVideo, "field 'mAUploadFlSelectVideo' and method 'onViewClicked'");
    target.mAUploadFlSelectVideo = butterknife.internal.Utils.castView(view, R.id.aUpload_flSelectVideo, "field 'mAUploadFlSelectVideo'", FrameLayout.class);
    viewSelectVideo = view;
    // All three listeners forward the clicked view to onViewClicked, which tells them apart by id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLoader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", Loader.class);
    target.mAUploadRlMainView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.aUpload_rlMainView, "field 'mAUploadRlMainView'", RelativeLayout.class);
    target.mAUploadLblFileName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.aUpload_lblFileName, "field 'mAUploadLblFileName'", TextView.class);
    target.mAUploadLblThumbnailName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.aUpload_lblThumbnailName, "field 'mAUploadLblThumbnailName'", TextView.class);
    target.mAUploadSpCategory = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.aUpload_spCategory, "field 'mAUploadSpCategory'", Spinner.class);
    // The upload and select-image views are click targets only and have no field on the activity.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.aUpload_llVideoUpload, "method 'onViewClicked'");
    viewVideoUpload = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.aUpload_flSelectImage, "method 'onViewClicked'");
    viewSelectImage = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    UploadActivity target = this.target;
    // The target is dropped before its fields are cleared, so a repeat call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAUploadEdtVideoTitle = null;
    target.mAUploadSpLanguage = null;
    target.mAUploadFlSelectVideo = null;
    target.mLoader = null;
    target.mAUploadRlMainView = null;
    target.mAUploadLblFileName = null;
    target.mAUploadLblThumbnailName = null;
    target.mAUploadSpCategory = null;

    // Removing the listeners stops clicks from calling into the activity after unbind.
    viewSelectVideo.setOnClickListener(null);
    viewSelectVideo = null;
    viewVideoUpload.setOnClickListener(null);
    viewVideoUpload = null;
    viewSelectImage.setOnClickListener(null);
    viewSelectImage = null;
  }
}
