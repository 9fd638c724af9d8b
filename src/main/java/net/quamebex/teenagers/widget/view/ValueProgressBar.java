/*
 * Draws a horizontal ProgressBar with the progress written over it as a whole percentage. The text
 * sits just inside the end of the filled part and is centred vertically.
 */
package net.quamebex.teenagers.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import net.quamebex.teenagers.R;

/**
 * 横向进度条，在进度末端显示百分比数值
 */
public class ValueProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueProgressBar(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style makes the bar horizontal without
        // a style in XML.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueProgressBar);
        textPaint.setColor(a.getColor(R.styleable.ValueProgressBar_textColor, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.ValueProgressBar_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        a.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // A truncated whole percentage; a max of 0 or less shows 0%.
        int percent = max <= 0 ? 0 : getProgress() * 100 / max;
        String text = percent + "%";
        float textWidth = textPaint.measureText(text);
        float barLeft = getPaddingLeft();
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float padding = textWidth / 4f;
        // 文字放在进度末端内侧，进度太短时放在起点
        float x = barLeft + barWidth * percent / 100f - textWidth - padding;
        // Example: a 400 px bar from x 0, with 40 px text and 10 px padding. At 50%, x = 200-40-10
        // = 150. At 5%, x = -30, which is raised to 10. At 100%, x = 350, the upper bound.
        x = Math.max(barLeft + padding, Math.min(x, barLeft + barWidth - textWidth - padding));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this places the baseline where the text is centred on the view's
        // middle.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, x, y, textPaint);
    }
}
