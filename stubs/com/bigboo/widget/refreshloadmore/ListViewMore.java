/*
 * Stand-in for com.bigboo.widget.refreshloadmore.ListViewMore (a library no registry serves),
 * written from the app's callers: a ListView with a load-more footer that the callers add and
 * remove. When the user scrolls to the footer, or taps it, while its state is LV_NORMAL, the list
 * switches to LV_LOADING and calls OnRefreshLoadingMoreListener.onLoadMore(). The callers set the
 * state back with updateLoadMoreViewState(LV_NORMAL) or onLoadMoreComplete(false);
 * onLoadMoreComplete(true) marks the list as fully loaded (no more calls until LV_NORMAL is set).
 */
package com.bigboo.widget.refreshloadmore;

import android.content.Context;
import android.util.AttributeSet;

public class ListViewMore extends FooterListView {

    /** States of the load-more footer. */
    public enum DListViewLoadingMore {
        /** Idle: reaching or tapping the footer asks for more. */
        LV_NORMAL,
        /** A load is running: the footer says so and asks for nothing. */
        LV_LOADING
    }

    /** Asked for the next page when the footer is reached. */
    public interface OnRefreshLoadingMoreListener {
        void onLoadMore();
    }

    private OnRefreshLoadingMoreListener listener;
    private DListViewLoadingMore state = DListViewLoadingMore.LV_NORMAL;
    private boolean allLoaded;

    public ListViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
    }

    public void setOnRefreshLoadingMoreListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    /** Sets the footer's state; LV_NORMAL also clears the "all loaded" mark. */
    public void updateLoadMoreViewState(DListViewLoadingMore state) {
        this.state = state;
        if (state == DListViewLoadingMore.LV_NORMAL) {
            allLoaded = false;
        }
        showState();
    }

    /**
     * Ends a load.
     *
     * @param allLoaded true when the last page has arrived (nothing more is asked for)
     */
    public void onLoadMoreComplete(boolean allLoaded) {
        this.allLoaded = allLoaded;
        this.state = DListViewLoadingMore.LV_NORMAL;
        showState();
    }

    private void showState() {
        if (allLoaded) {
            setFooterText("没有更多了");
        } else if (state == DListViewLoadingMore.LV_LOADING) {
            setFooterText("正在加载...");
        } else {
            setFooterText("加载更多");
        }
    }

    private void loadMore() {
        if (listener == null || allLoaded || state != DListViewLoadingMore.LV_NORMAL) {
            return;
        }
        state = DListViewLoadingMore.LV_LOADING;
        showState();
        listener.onLoadMore();
    }

    @Override
    void onFooterClicked() {
        loadMore();
    }

    @Override
    void onFooterInView(boolean newlyInView) {
        loadMore();
    }
}
