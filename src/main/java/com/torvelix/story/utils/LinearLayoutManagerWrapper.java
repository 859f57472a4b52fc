package com.torvelix.story.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive animations, which can crash when the list changes
 * between layout passes (clear and reload while scrolling).
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // False makes RecyclerView skip the predictive pre-layout pass and run simple appear and
        // disappear animations.
        return false;
    }
}
