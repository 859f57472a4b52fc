package com.torvelix.story.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last row comes into view, and shows a back-to-top control once
 * the list is scrolled away from the top.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * No page is asked for while one is loading, after the last page, or once the list holds the
     * server's total.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Asks for more when the last laid-out row reaches the end: with 10 items, 4 on screen
        // from position 6, 4 + 6 >= 10. A negative first position means no row is laid out yet.
        if (!isLoading() && !isLastPage()
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                && firstVisibleItemPosition >= 0
                && totalItemCount < getTotalItemCount()) {
            onLoadMore();
        }

        // Position -1 leaves the back-to-top control as it is.
        if (firstVisibleItemPosition > 0) {
            showBackToTop();
        } else if (firstVisibleItemPosition == 0) {
            hideBackToTop();
        }
    }

    protected abstract void onLoadMore();

    /**
     * The server's total number of items.
     */
    public abstract int getTotalItemCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract void showBackToTop();

    public abstract void hideBackToTop();
}
