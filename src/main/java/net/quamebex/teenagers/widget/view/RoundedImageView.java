/*
 * Draws an ImageView's image clipped to a rectangle with separately set corner radii, or to an
 * oval, and can stroke a border along the same outline. Radii come from XML in the constructor or
 * from setCornerRadius. outline() rebuilds one shared Path for a given inset, which onDraw uses
 * unshrunk for the clip and inset by half the border for the stroke.
 */
package net.quamebex.teenagers.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.quamebex.teenagers.R;

/**
 * 各角圆角可分别设置（或椭圆）的图片，可带描边
 */
public class RoundedImageView extends ImageView {

    /** 顺序：左上、右上、右下、左下，每角x/y两个值，与Path.addRoundRect一致 */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private final boolean oval;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // Default for every corner; a per-corner attribute overrides it for that corner only.
        float all = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        // Arguments go top-left, top-right, bottom-left, bottom-right, the same order as
        // setCornerRadius.
        setRadii(a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_left, all),
                a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_top_right, all),
                a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, all),
                a.getDimension(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, all));
        borderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0f);
        borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK));
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * 分别设置四个角的圆角半径（像素）
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setRadii(topLeft, topRight, bottomLeft, bottomRight);
        invalidate();
    }

    private void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Reorders the arguments into the array's clockwise order, so bottom-right is stored
        // before bottom-left. Example: setCornerRadius(10, 0, 0, 0) rounds only the top-left
        // corner, with x and y radius 10.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    private Path outline(float inset) {
        // path and rect are shared, so a returned path holds only until the next call.
        path.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (oval) {
            // When oval is set, the corner radii are not used.
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The clip confines the image to the outline and is restored before the border so the
        // stroke is not cut.
        canvas.clipPath(outline(0f));
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // Inset by half the stroke so it lies fully inside the view: a 6 px border is centred
            // 3 px in from the edge.
            canvas.drawPath(outline(borderWidth / 2f), borderPaint);
        }
    }
}
