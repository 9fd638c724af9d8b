/*
 * Stand-in for com.bigboo.widget.refreshloadmore.PullBaseView (a library no registry serves),
 * written from the app's callers: the base of a pull-to-refresh / pull-to-load-more container
 * around one scrolling content view (PullRecyclerView supplies a RecyclerView).
 * Pulling down while the content is at its top, past the header's height, and letting go shows
 * the refreshing header and calls OnHeaderRefreshListener.onHeaderRefresh(this); pulling up at
 * the bottom does the same with the footer and OnFooterRefreshListener.onFooterRefresh(this).
 * onHeaderRefreshComplete() / onFooterRefreshComplete() end them and slide the content back.
 */
package com.bigboo.widget.refreshloadmore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullBaseView extends FrameLayout {

    /** Called when the header was pulled down far enough and let go. */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullBaseView view);
    }

    /** Called when the footer was pulled up far enough and let go. */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullBaseView view);
    }

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int HEADER_REFRESHING = 3;
    private static final int FOOTER_REFRESHING = 4;

    private final View content;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int barHeight;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private int mode = IDLE;
    private float initialX;
    private float initialY;
    private float offset;
    private ValueAnimator animator;

    protected PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        header = createBar(context, "下拉刷新");
        footer = createBar(context, "上拉加载更多");
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        content = createContentView(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The scrolling view that is pulled (called once, from the constructor). */
    protected abstract View createContentView(Context context);

    private static TextView createBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setText(text);
        bar.setVisibility(View.INVISIBLE);
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /** Ends a pull-down refresh (nothing happens when none is running). */
    public void onHeaderRefreshComplete() {
        if (mode == HEADER_REFRESHING) {
            mode = IDLE;
            animateOffsetTo(0);
        }
    }

    /** Ends a pull-up load (nothing happens when none is running). */
    public void onFooterRefreshComplete() {
        if (mode == FOOTER_REFRESHING) {
            mode = IDLE;
            animateOffsetTo(0);
        }
    }

    /** Starts a pull when the move goes far enough in a direction the content cannot scroll. */
    private boolean startPull(MotionEvent ev) {
        if (mode != IDLE || !isEnabled()) {
            return false;
        }
        float dx = ev.getX() - initialX;
        float dy = ev.getY() - initialY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && headerListener != null && !content.canScrollVertically(-1)) {
            mode = PULL_DOWN;
            header.setText("下拉刷新");
        } else if (dy < 0 && footerListener != null && !content.canScrollVertically(1)) {
            mode = PULL_UP;
            footer.setText("上拉加载更多");
        } else {
            return false;
        }
        initialY = ev.getY();
        return true;
    }

    private boolean isPulling() {
        return mode == PULL_DOWN || mode == PULL_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(ev);
                break;
            default:
                break;
        }
        return isPulling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                return mode == IDLE && isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (!isPulling()) {
                    startPull(ev);
                    return true;
                }
                float dy = (ev.getY() - initialY) * DRAG_RATE;
                if (mode == PULL_DOWN) {
                    setOffset(Math.max(0, Math.min(barHeight * 2, dy)));
                    header.setText(offset >= barHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    setOffset(Math.min(0, Math.max(-barHeight * 2, dy)));
                    footer.setText(-offset >= barHeight ? "释放加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isPulling()) {
                    mode = IDLE;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return isPulling();
        }
    }

    private void release() {
        if (mode == PULL_DOWN && offset >= barHeight) {
            mode = HEADER_REFRESHING;
            header.setText("正在刷新...");
            animateOffsetTo(barHeight);
            headerListener.onHeaderRefresh(this);
        } else if (mode == PULL_UP && -offset >= barHeight) {
            mode = FOOTER_REFRESHING;
            footer.setText("正在加载...");
            animateOffsetTo(-barHeight);
            footerListener.onFooterRefresh(this);
        } else if (isPulling()) {
            mode = IDLE;
            animateOffsetTo(0);
        }
    }

    private void setOffset(float value) {
        cancelAnimation();
        applyOffset(value);
    }

    private void applyOffset(float value) {
        offset = value;
        content.setTranslationY(value);
        header.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        footer.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void cancelAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private void animateOffsetTo(final float end) {
        cancelAnimation();
        if (offset == end) {
            applyOffset(end);
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(offset, end);
        anim.setDuration(ANIMATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                    applyOffset(end);
                }
            }
        });
        animator = anim;
        anim.start();
    }
}
