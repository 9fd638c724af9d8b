/*
 * Stand-in for com.bigboo.widget.refreshloadmore.PressMoreListView (a library no registry
 * serves), written from its one caller: a ListView whose load-more footer ("tap to load more") is
 * added and removed by the caller; tapping the footer calls
 * OnRefreshLoadingMoreListener.onLoadMore(). The footer then reads "loading" until the caller adds
 * or removes it again. Scrolling alone does not load.
 */
package com.bigboo.widget.refreshloadmore;

import android.content.Context;
import android.util.AttributeSet;

public class PressMoreListView extends FooterListView {

    /** Asked for the next page when the footer is tapped. */
    public interface OnRefreshLoadingMoreListener {
        void onLoadMore();
    }

    private OnRefreshLoadingMoreListener listener;

    public PressMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFooterText("点击加载更多");
    }

    public void setOnRefreshLoadingMoreListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void addFooterView() {
        setFooterText("点击加载更多");
        super.addFooterView();
    }

    @Override
    public void removeFooterView() {
        setFooterText("点击加载更多");
        super.removeFooterView();
    }

    @Override
    void onFooterClicked() {
        if (listener != null) {
            setFooterText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    void onFooterInView(boolean newlyInView) {
        // Loads only on a tap.
    }
}
