/*
 * Slides a bottom navigation bar out of view while content scrolls toward its end and brings it
 * back on scrolling the other way. It does this as a CoordinatorLayout behavior reacting to
 * vertical nested scrolls.
 */
package com.torvelix.story.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    private int viewHeight;

    public BottomNavigationViewBehavior() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical scrolls are accepted. Returning false for others means onNestedScroll is
        // never called for them.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    private void hideView(BottomNavigationView child) {
        child.clearAnimation();
        // Moves the bar down by its own height, just past the bottom edge, over 200 ms.
        child.animate().translationY(viewHeight).setDuration(200L);
    }

    private void showView(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(200L);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A positive dyConsumed means the content scrolled toward its end, and a negative value
        // means back toward its start.
        if (dyConsumed > 0) {
            hideView(child);
        } else if (dyConsumed < 0) {
            showView(child);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        // The height is taken at each layout, so it stays 0 until the bar is first laid out.
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
