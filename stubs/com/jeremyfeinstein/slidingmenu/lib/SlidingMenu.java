/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library, which
 * no registry serves), written from the app's callers (MainActivity, MainActivity1 through
 * SlidingFragmentActivity): a container that holds the activity's content ("above") and a menu
 * ("behind") on the left. Showing the menu slides the content to the right, leaving behindOffset
 * pixels of it on screen, and makes the menu VISIBLE; showing the content slides it back and
 * makes the menu GONE. With TOUCHMODE_FULLSCREEN a rightward swipe anywhere on the content opens
 * the menu; with TOUCHMODE_NONE only code opens it. While the menu is open, a tap or leftward
 * swipe on the visible part of the content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Touch mode of the content: a swipe anywhere on it opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Touch mode of the content: swipes do not open the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final long ANIMATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;

    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private boolean menuShowing;

    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean tapToClose;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts view (the activity's content) above the menu, filling this container. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts view in the menu behind the content. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How many pixels of the content stay on screen while the menu is shown. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        animateTo(getMenuWidth());
    }

    public void showContent() {
        menuShowing = false;
        animateTo(0);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        if (animator == null && !dragging) {
            above.setTranslationX(menuShowing ? getMenuWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While the menu is open, a touch on the content's visible part belongs to us.
                tapToClose = menuShowing && ev.getX() >= above.getTranslationX();
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return dragging;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean open = !menuShowing && dx > 0 && touchModeAbove == TOUCHMODE_FULLSCREEN;
        boolean close = menuShowing && dx < 0 && downX >= above.getTranslationX();
        if (!open && !close) {
            return false;
        }
        cancelAnimation();
        dragging = true;
        tapToClose = false;
        downX = ev.getX();
        startTranslation = above.getTranslationX();
        behind.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    float x = startTranslation + ev.getX() - downX;
                    above.setTranslationX(Math.max(0, Math.min(getMenuWidth(), x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (above.getTranslationX() > getMenuWidth() / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (tapToClose) {
                    showContent();
                }
                tapToClose = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (menuShowing) {
                        showMenu();
                    } else {
                        showContent();
                    }
                }
                tapToClose = false;
                return true;
            default:
                return true;
        }
    }

    private void cancelAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private void animateTo(final float end) {
        cancelAnimation();
        if (above.getTranslationX() == end) {
            finishAt(end);
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(above.getTranslationX(), end);
        anim.setDuration(ANIMATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                above.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                    finishAt(end);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void finishAt(float end) {
        above.setTranslationX(end);
        if (!menuShowing) {
            behind.setVisibility(View.GONE);
        }
    }
}
