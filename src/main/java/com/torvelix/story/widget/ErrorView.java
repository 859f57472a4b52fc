/*
 * Builds a vertical, centered error panel by inflating error_view into itself and keeping its
 * image, title, subtitle and retry button. Setters change each part's content or visibility, and
 * the retry button forwards clicks to whichever OnRetryListener was set last.
 */
package com.torvelix.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelix.story.R;

/**
 * Centered image, title, subtitle and retry button shown in place of content that failed to load.
 */
public class ErrorView extends LinearLayout {

    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubtitle;
    private Button mRetry;
    private OnRetryListener onRetryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attaching to this (true) makes the layout's views children of this LinearLayout, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.error_view, this, true);
        mImage = findViewById(R.id.errorView_image);
        mTitle = findViewById(R.id.errorView_title);
        mSubtitle = findViewById(R.id.errorView_subtitle);
        mRetry = findViewById(R.id.errorView_retry);
        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any listener is set, or after it is set to null, do nothing.
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    /**
     * Also shows the image again, in case setImageVisibility hid it earlier.
     */
    public void setImage(int resId) {
        mImage.setImageResource(resId);
        mImage.setVisibility(VISIBLE);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE; GONE also frees the image's space.
     */
    public void setImageVisibility(int visibility) {
        mImage.setVisibility(visibility);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * An empty subtitle is hidden so it takes no space.
     */
    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
        // Both null and a zero-length string give GONE; anything else, even only spaces, stays
        // visible.
        mSubtitle.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setRetryButtonText(int resId) {
        mRetry.setText(resId);
    }

    public void setRetryButtonText(String text) {
        mRetry.setText(text);
    }

    public void showRetryButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button leaves no empty space.
        mRetry.setVisibility(show ? VISIBLE : GONE);
    }
}
