/*
 * Draws an ImageView's image clipped to a rectangle, circle or rounded rectangle. While the view
 * is pressed and clickable it overlays a translucent colour, and it can stroke a border along the
 * same outline. shape() rebuilds one shared Path for a given inset. onDraw uses that Path once
 * unshrunk for the clip and overlay, and once inset for the border; drawableStateChanged redraws
 * so the overlay follows the pressed state.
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
 * 可设形状（原样/圆形/圆角矩形）、描边和按下遮罩色的图片
 */
public class MLImageView extends ImageView {

    /**
     * Values of the ml_shape_type attribute; any other value draws as SHAPE_NONE, a plain
     * rectangle.
     */
    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_CIRCLE = 1;
    private static final int SHAPE_ROUND = 2;

    private final Path shapePath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeType;
    private final float radius;
    private final int borderWidth;

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MLImageView);
        shapeType = a.getInt(R.styleable.MLImageView_ml_shape_type, SHAPE_NONE);
        radius = a.getDimension(R.styleable.MLImageView_ml_radius, 0f);
        borderWidth = a.getDimensionPixelSize(R.styleable.MLImageView_ml_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.MLImageView_ml_border_color, Color.WHITE));
        pressPaint.setColor(a.getColor(R.styleable.MLImageView_ml_press_color, Color.BLACK));
        // Set after setColor because setColor also replaces the alpha; the value is clamped to
        // 0..255 and defaults to 64.
        pressPaint.setAlpha(Math.max(0, Math.min(255, a.getInteger(R.styleable.MLImageView_ml_press_alpha, 64))));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        pressPaint.setStyle(Paint.Style.FILL);
    }

    /** 形状轮廓，向内收缩inset像素 */
    private Path shape(float inset) {
        // shapePath and rect are reused on every call, so a returned path stays valid only until
        // the next call.
        shapePath.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (shapeType == SHAPE_CIRCLE) {
            // Uses the shorter side, so a non-square view shows a centred circle with empty strips
            // along its longer sides.
            shapePath.addCircle(rect.centerX(), rect.centerY(),
                    Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else if (shapeType == SHAPE_ROUND) {
            shapePath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            shapePath.addRect(rect, Path.Direction.CW);
        }
        return shapePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super.onDraw confines the image to the outline; the clip is undone
        // before the border so the stroke is not cut.
        int save = canvas.save();
        canvas.clipPath(shape(0f));
        super.onDraw(canvas);
        if (isPressed() && isClickable()) {
            // Draws the path left by shape(0f) above; this must happen before shape() is called
            // again for the border.
            canvas.drawPath(shapePath, pressPaint);
        }
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // Inset by half the stroke so the whole stroke lies inside the view: a 4 px border is
            // centred 2 px in and covers 0..4 px from the edge.
            canvas.drawPath(shape(borderWidth / 2f), borderPaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every state change so the press overlay appears on press and clears on
        // release.
        invalidate();
    }
}
