package com.torvelix.story.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-area progress overlay; clickable so touches do not reach the views below while it shows.
 */
public class Loader extends FrameLayout {

    public Loader(Context context) {
        this(context, null);
    }

    public Loader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        // The progress bar sits centered at its own size inside the loader.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
