/*
 * Stand-in for com.allenliu.badgeview.BadgeView (the BadgeView library, which no registry
 * serves), written from the app's callers (MainActivity, MainActivity1): a red round badge with a
 * count in white. bind(target) draws it over a corner of the target view (chosen by the badge
 * gravity) through the target's overlay, without changing the view tree; unbind() takes it away.
 * Sizes are in dp (width/height) and sp (text).
 */
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class BadgeView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeWidth;
    private int badgeHeight;
    private int badgeGravity = Gravity.RIGHT | Gravity.TOP;
    private String count = "";
    private View target;
    private Drawable overlay;
    private View.OnLayoutChangeListener layoutListener;

    public BadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        badgeWidth = dp(15);
        badgeHeight = dp(15);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Badge size in dp. */
    public BadgeView setWidthAndHeight(int width, int height) {
        badgeWidth = dp(width);
        badgeHeight = dp(height);
        refresh();
        return this;
    }

    /** Corner of the bound view that the badge sits in (Gravity flags). */
    public BadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        refresh();
        return this;
    }

    /** Text size in sp. */
    public BadgeView setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        refresh();
        return this;
    }

    /** The count shown in the badge. */
    public BadgeView setBadgeCount(String count) {
        this.count = count == null ? "" : count;
        refresh();
        return this;
    }

    /** Shows the badge over view (taking it off any view it was on before). */
    public void bind(View view) {
        unbind();
        if (view == null) {
            return;
        }
        target = view;
        overlay = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                drawOver(canvas);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                refresh();
            }
        };
        target.addOnLayoutChangeListener(layoutListener);
        target.getOverlay().add(overlay);
        refresh();
    }

    /** Takes the badge off the view it is shown on. */
    public void unbind() {
        if (target != null) {
            target.getOverlay().remove(overlay);
            target.removeOnLayoutChangeListener(layoutListener);
            target.invalidate();
        }
        target = null;
        overlay = null;
        layoutListener = null;
    }

    private void refresh() {
        if (target != null) {
            overlay.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.invalidate();
        }
        invalidate();
    }

    /** Draws the badge in its corner of the bound view; canvas is in the view's coordinates. */
    private void drawOver(Canvas canvas) {
        Rect box = new Rect();
        Gravity.apply(badgeGravity, badgeWidth, badgeHeight,
                new Rect(0, 0, target.getWidth(), target.getHeight()), box);
        canvas.save();
        canvas.translate(box.left, box.top);
        drawBadge(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(badgeWidth, widthMeasureSpec), resolveSize(badgeHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBadge(canvas);
    }

    private void drawBadge(Canvas canvas) {
        float radius = Math.min(badgeWidth, badgeHeight) / 2f;
        canvas.drawRoundRect(new RectF(0, 0, badgeWidth, badgeHeight), radius, radius, backgroundPaint);
        if (count.length() > 0) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = badgeHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(count, badgeWidth / 2f, baseline, textPaint);
        }
    }
}
