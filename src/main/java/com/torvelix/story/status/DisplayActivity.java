/*
 * Shows one status file at full screen. The path comes from the StatusInfo extra, and isVideo,
 * which goes only by file extension, decides between the VideoView and the ImageView. The four
 * buttons all act on that same path, through BaseActivity's share, WhatsApp and save helpers.
 */
package com.torvelix.story.status;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvelix.story.BaseActivity;
import com.torvelix.story.R;

import java.io.File;

/**
 * Full-screen view of one status, a picture or a playing video, with send, WhatsApp, save and
 * back buttons; expects a StatusInfo under "images".
 */
public class DisplayActivity extends BaseActivity {

    @BindView(R.id.aGallery_ivThumbnail)
    ImageView mAGalleryIvThumbnail;
    @BindView(R.id.aGallery_vvThumbnailVideo)
    VideoView mAGalleryVvThumbnailVideo;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        ButterKnife.bind(this);

        // The extra is required: without it statusInfo is null and the next line throws.
        StatusInfo statusInfo = (StatusInfo) getIntent().getSerializableExtra("images");
        path = statusInfo.getPath();

        // Only .mp4, .3gp and .mkv files play here. Any other file, a .gif included, is loaded as
        // an image.
        if (isVideo(path)) {
            mAGalleryIvThumbnail.setVisibility(View.GONE);
            mAGalleryVvThumbnailVideo.setVisibility(View.VISIBLE);
            MediaController mediaController = new MediaController(this);
            // Anchoring the controls to the video places the play and seek bar over it.
            mediaController.setAnchorView(mAGalleryVvThumbnailVideo);
            mAGalleryVvThumbnailVideo.setMediaController(mediaController);
            mAGalleryVvThumbnailVideo.setVideoPath(path);
            mAGalleryVvThumbnailVideo.start();
        } else {
            mAGalleryVvThumbnailVideo.setVisibility(View.GONE);
            mAGalleryIvThumbnail.setVisibility(View.VISIBLE);
            // The same drawable serves as both placeholder and error image, so a file that fails
            // to load still shows the placeholder.
            loadImage(this, mAGalleryIvThumbnail, path, R.drawable.status_placeholder, R.drawable.status_placeholder);
        }
    }

    /**
     * Called by DisplayActivity_ViewBinding for the four buttons.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aGallery_ivSend:
                shareFile(new File(path));
                break;
            case R.id.aGallery_ivWhatsapp:
                // shareToWhatsApp targets the WhatsApp package directly, so installation is
                // checked first. Without WhatsApp the user gets a toast and nothing is sent.
                if (ImageAdapter.isAppInstalled(this, "com.whatsapp")) {
                    shareToWhatsApp(path);
                } else {
                    showToast(getString(R.string.whatsapp_not_installed));
                }
                break;
            case R.id.aGallery_ivSave:
                // Copies the file into the app's folder on external storage under its own name.
                saveImage(path);
                break;
            case R.id.aGallery_ivBack:
                onBackPressed();
                break;
        }
    }
}
