/*
 * Runs a scrolling comment wall. The adapter builds a view for each item, which is placed on a
 * random row. A linear animation slides it from beyond the right edge to beyond the left edge, and
 * the view is then removed. Items sent before start(), before the layout has a width, or before an
 * adapter is set wait in a queue; start() and later size changes post a task that empties it once
 * all three conditions hold. Detaching cancels the animations and drops both the children and the
 * queue.
 */
package net.quamebex.teenagers.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕墙：每条弹幕从右侧进入，匀速横穿到左侧后移除；行位置随机，不与上一条同行
 */
public class BarrageLayout extends FrameLayout {

    /** 弹幕横穿一个布局宽度所用的时间 */
    private static final long CROSS_DURATION_MS = 8000;

    private final List<Object> pending = new ArrayList<>();
    private final Random random = new Random();
    private BarrageAdapter adapter;
    private boolean started;
    /**
     * Row of the previous item, or -1 before the first, so the first item may land on any row.
     */
    private int lastRow = -1;

    private final Runnable flushPending = new Runnable() {
        @Override
        public void run() {
            // The same three conditions as showBarrage; if any still fails, the queue is kept for
            // a later start() or size change.
            if (!started || getWidth() == 0 || adapter == null) {
                return;
            }
            // The queue is copied and emptied before launching so each queued item is launched
            // once.
            List<Object> entities = new ArrayList<>(pending);
            pending.clear();
            for (Object entity : entities) {
                launch(entity);
            }
        }
    };

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BarrageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 开始显示弹幕，之前排队的弹幕随即出场
     */
    public void start() {
        started = true;
        // Posted rather than run directly so the flush comes after the pending layout pass that
        // may give the view its width.
        post(flushPending);
    }

    /**
     * 显示一条弹幕；尚未开始或尚未完成布局时先排队
     */
    public void showBarrage(Object entity) {
        if (!started || getWidth() == 0 || adapter == null) {
            pending.add(entity);
            return;
        }
        launch(entity);
    }

    private void launch(Object entity) {
        final View view = adapter.getViewByEntity(entity);
        adapter.refreshView(entity, view);
        // UNSPECIFIED in both directions lets the item take its natural size, which sets the row
        // height and the distance it travels.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // At least 1 so the row count below never divides by zero.
        int itemHeight = Math.max(1, view.getMeasuredHeight());
        int itemWidth = view.getMeasuredWidth();
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 300 px of usable height and 40 px items give 7 rows, numbered 0 to 6.
        int rows = Math.max(1, available / itemHeight);
        int row = random.nextInt(rows);
        if (rows > 1 && row == lastRow) {
            // Adds an offset of 1..rows-1, so the new row always differs from lastRow: with 7
            // rows, lastRow 3 and offset 5, the row becomes (3+5)%7 = 1.
            row = (row + 1 + random.nextInt(rows - 1)) % rows;
        }
        lastRow = row;

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        lp.topMargin = row * itemHeight;
        addView(view, lp);

        int width = getWidth();
        view.setTranslationX(width);
        // Scales the time by the distance covered so every item moves at one speed, one layout
        // width per 8 s. Example: width 1000 and item width 250 give 8000*1250/1000 = 10000 ms.
        // Width is non-zero here because both callers check it.
        long duration = CROSS_DURATION_MS * (width + itemWidth) / width;
        view.animate().translationX(-itemWidth).setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                }).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (started && !pending.isEmpty()) {
            // Retries items that were queued while the width was still 0.
            post(flushPending);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(flushPending);
        // ViewPropertyAnimator does not run end actions for cancelled animations, so the children
        // are removed explicitly below.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
        pending.clear();
    }
}
