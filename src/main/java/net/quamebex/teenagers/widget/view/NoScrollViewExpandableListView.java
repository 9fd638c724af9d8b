/*
 * Measures an ExpandableListView at the full height of its rows and gives it a "load more" footer.
 * The footer is added and removed through the no-argument addFooterView and removeFooterView. A
 * click on the footer, or any scroll while part of it is on screen, calls requestLoadMore. That
 * call reaches onLoadMore only when a listener is set, the last page has not been reached and the
 * state is LV_NORMAL. updateLoadMoreViewState swaps the footer between its text and its spinner,
 * and onLoadMoreComplete returns it to LV_NORMAL and records whether more pages remain.
 */
package net.quamebex.teenagers.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

import net.quamebex.teenagers.R;

/**
 * 嵌在ScrollView中的ExpandableListView（按全部条目的高度测量），底部带"加载更多"：
 * 点击底部或把底部滚动到可见处时回调 {@link OnRefreshLoadingMoreListener#onLoadMore()}
 */
public class NoScrollViewExpandableListView extends ExpandableListView {

    /** 底部"加载更多"的状态 */
    public enum DListViewLoadingMore {
        /** 可以加载 */
        LV_NORMAL,
        /** 正在加载 */
        LV_LOADING
    }

    public interface OnRefreshLoadingMoreListener {
        void onLoadMore();
    }

    private final View footer;
    private final View tvLoadMore;
    private final View loadingLayout;
    private final Rect visibleRect = new Rect();
    private OnRefreshLoadingMoreListener listener;
    private DListViewLoadingMore state = DListViewLoadingMore.LV_NORMAL;
    private boolean footerAdded;
    /**
     * Set by onLoadMoreComplete; once true, no further onLoadMore calls are made, though the
     * footer stays shown.
     */
    private boolean lastPage;

    /**
     * Registered on the window's ViewTreeObserver, so it fires for scrolling of any ancestor, such
     * as an enclosing ScrollView, not only of this list.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // getGlobalVisibleRect returns false when no part of the footer is on screen.
                    if (footerAdded && footer.isShown() && footer.getGlobalVisibleRect(visibleRect)) {
                        requestLoadMore();
                    }
                }
            };

    public NoScrollViewExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this list as parent only to get its layout params; it is attached later by
        // addFooterView.
        footer = LayoutInflater.from(context).inflate(R.layout.loadmore_view_footer, this, false);
        tvLoadMore = footer.findViewById(R.id.load_more_tv);
        loadingLayout = footer.findViewById(R.id.loading_layout);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadMore();
            }
        });
        // Sets the footer's starting look: text shown, spinner hidden.
        updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
    }

    public void setOnRefreshLoadingMoreListener(OnRefreshLoadingMoreListener listener) {
        this.listener = listener;
    }

    private void requestLoadMore() {
        // The state is not changed here. While the footer stays visible, each scroll event calls
        // onLoadMore again until LV_LOADING is set through updateLoadMoreViewState.
        if (listener != null && !lastPage && state == DListViewLoadingMore.LV_NORMAL) {
            listener.onLoadMore();
        }
    }

    /**
     * 一次加载结束
     *
     * @param isLastPage 是否已到最后一页（之后不再回调onLoadMore）
     */
    public void onLoadMoreComplete(boolean isLastPage) {
        lastPage = isLastPage;
        updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
    }

    public void updateLoadMoreViewState(DListViewLoadingMore state) {
        this.state = state;
        boolean loading = state == DListViewLoadingMore.LV_LOADING;
        tvLoadMore.setVisibility(loading ? GONE : VISIBLE);
        loadingLayout.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * 显示底部"加载更多"
     */
    public void addFooterView() {
        if (!footerAdded) {
            // Added as not selectable; footerAdded keeps it from being added twice.
            addFooterView(footer, null, false);
            footerAdded = true;
        }
    }

    /**
     * 移除底部"加载更多"
     */
    public void removeFooterView() {
        if (footerAdded) {
            removeFooterView(footer);
            footerAdded = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach so the window's observer does not keep calling into a
        // detached list.
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest MeasureSpec size with AT_MOST makes the list take the total height of its
        // rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
