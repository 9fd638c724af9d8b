/*
 * Stand-in for com.bigboo.widget.refreshloadmore.LoadMoreListView (a library no registry
 * serves), written from its one caller: a ListView with a load-more footer that the caller adds
 * and removes, and no state of its own kept by the caller. Scrolling the footer into view, or
 * tapping it, calls OnRefreshLoadingMoreListener.onLoadMore() (once per arrival at the end); the
 * footer then reads "loading" until the caller adds or removes it again.
 */
package com.bigboo.widget.refreshloadmore;

import android.content.Context;
import android.util.AttributeSet;

public class LoadMoreListView extends FooterListView {

    /** Asked for the next page when the footer is reached or tapped. */
    public interface OnRefreshLoadingMoreListener {
        void onLoadMore();
    }

    private OnRefreshLoadingMoreListener listener;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFooterText("加载更多");
    }

    public void setOnRefreshLoadingMoreListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void addFooterView() {
        setFooterText("加载更多");
        super.addFooterView();
    }

    @Override
    public void removeFooterView() {
        setFooterText("加载更多");
        super.removeFooterView();
    }

    private void loadMore() {
        if (listener != null) {
            setFooterText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    void onFooterClicked() {
        loadMore();
    }

    @Override
    void onFooterInView(boolean newlyInView) {
        if (newlyInView) {
            loadMore();
        }
    }
}
