/*
 * Stand-in for com.yalantis.phoenix.PullToRefreshView (Yalantis "Phoenix" pull-to-refresh), a
 * library that no registry serves. Written from the app's callers: a container that wraps one
 * scrolling child. Dragging down while that child is at its top pulls it down; releasing past the
 * trigger distance keeps a "refreshing" header shown and calls OnRefreshListener.onRefresh().
 * setRefreshing(false) slides the child back, setRefreshing(true) shows the header without
 * calling the listener.
 */
package com.yalantis.phoenix;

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

public class PullToRefreshView extends FrameLayout {

    /** Called when the user has pulled far enough and let go. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final int HEADER_HEIGHT_DP = 60;
    private static final long ANIMATION_MS = 250;

    private final TextView header;
    private final int touchSlop;
    private final int headerHeight;
    private final int maxDrag;

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private float offset;
    private ValueAnimator animator;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        maxDrag = headerHeight * 2;
        // The header is a gray line of text whose wording follows the pull state, whereas Phoenix
        // draws an animated picture of a sun over a city in that place.
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setText("下拉刷新");
        header.setVisibility(View.INVISIBLE);
        // Index 0: the content from the layout is added after it and is drawn over it.
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * true shows the refreshing header (the listener is not called); false ends the refresh and
     * moves the content back to the top.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        beingDragged = false;
        if (refreshing) {
            header.setText("正在刷新...");
            animateOffsetTo(headerHeight);
        } else {
            animateOffsetTo(0);
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    /** Whether some view under the touch point can still scroll towards its top. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        // Unlike Phoenix, which asks only the target view whether it can scroll up, this stub also
        // walks into the descendants that lie under the touch point, so a scrollable view nested
        // inside the target that is not at its top keeps the pull from starting there.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x + view.getScrollX();
            float localY = y + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = localX - child.getLeft() - child.getTranslationX();
                float cy = localY - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canStartDrag(float x, float y) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        float tx = x - target.getLeft() - target.getTranslationX();
        float ty = y - target.getTop() - target.getTranslationY();
        return !canScrollUp(target, tx, ty);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && ev.getY() - initialY > touchSlop && canStartDrag(ev.getX(), ev.getY())) {
                    beingDragged = true;
                    initialY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                return isEnabled() && !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    if (ev.getY() - initialY > touchSlop && canStartDrag(ev.getX(), ev.getY())) {
                        beingDragged = true;
                        initialY = ev.getY();
                    }
                    return true;
                }
                float dy = (ev.getY() - initialY) * DRAG_RATE;
                setOffset(Math.max(0, Math.min(maxDrag, dy)));
                header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    beingDragged = false;
                    if (offset >= headerHeight) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        animateOffsetTo(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return beingDragged;
        }
    }

    private void setOffset(float value) {
        cancelAnimation();
        applyOffset(value);
    }

    private void cancelAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private void applyOffset(float value) {
        offset = value;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(value);
        }
        header.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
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
