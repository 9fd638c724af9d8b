/*
 * Draws a circular progress indicator. It always draws a full background ring. On top of that it
 * draws, from 12 o'clock, either an outlined progress arc (STROKE style) or a filled wedge (FILL
 * style), and in STROKE style it can add a centred percentage. Colours, sizes, max and style are
 * read once from XML attributes in the constructor. setProgress clamps the value and schedules a
 * redraw, and onDraw reads it once and reuses one Paint for the ring, the arc and the text.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.quamebex.teenagers.R;

/**
 * 圆形进度条：底圈 + 进度圆弧（STROKE）或扇形（FILL），中间可显示百分比
 */
public class RoundProgressBar extends View {

    private static final int STROKE = 0;
    private static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int roundColor;
    private final int roundProgressColor;
    private final int textColor;
    private final float textSize;
    private final float roundWidth;
    private final int max;
    private final boolean textIsDisplayable;
    private final int style;
    /**
     * volatile because setProgress may run on any thread while onDraw reads the value on the UI
     * thread.
     */
    private volatile int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        // Kept at least 1 so the divisions in onDraw never divide by zero; an XML max of 0 becomes
        // 1.
        max = Math.max(1, a.getInteger(R.styleable.RoundProgressBar_max, 100));
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    /**
     * 设置进度（0~max），可在任意线程调用
     */
    public void setProgress(int progress) {
        // Clamps into 0..max: with max 100, a call with 150 stores 100 and a call with -5 stores
        // 0. postInvalidate rather than invalidate is what allows calls from other threads.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulls the radius in by half the stroke so the whole ring stays inside the view; a view
        // too small for that draws nothing.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        // Read once so the arc and the text in this frame show the same value even if setProgress
        // runs meanwhile.
        int value = progress;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        // Example: progress 25 of max 100 gives 90 degrees, swept clockwise from -90 (12 o'clock)
        // to 3 o'clock.
        float sweep = 360f * value / max;
        if (style == FILL) {
            // Zero progress draws no wedge in FILL style; useCenter true joins the arc ends to the
            // centre to form the wedge.
            if (value > 0) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (textIsDisplayable && style == STROKE) {
            // Truncated, not rounded: a progress of 2 of 3 shows 66%.
            String text = (int) (100f * value / max) + "%";
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline until the glyphs sit centred on cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}
