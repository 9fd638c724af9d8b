/*
 * Draws one dot per page of an attached ViewPager and fills the dot of the current page, along a
 * row or a column. setViewPager registers the view as the pager's page listener. The scroll,
 * selection and scroll-state callbacks store the page, offset and state in fields, and onDraw
 * reads those fields to place the filled dot. Each callback is then passed on to the optional
 * listener, and selections also go to the ViewPagerSlide callback. Both measuring and drawing take
 * the page count from the pager's adapter, and space dot centres three radii apart.
 */
package com.prironor.img.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

/**
 * A row (or column) of dots, one per page of a ViewPager, with the current page filled in.
 * Styled by the attributes of R.styleable.CirclePageIndicator; the ViewPager's page changes are
 * passed on to the listener set with setOnPageChangeListener, and the selected page to the
 * ViewPagerSlide callback.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Told which page has been selected.
     */
    public interface ViewPagerSlide {
        void onSlide(int position);
    }

    /**
     * Unselected dots are filled with pagePaint and then outlined with strokePaint. The selected
     * dot is drawn last with fillPaint, on top of them.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    /**
     * Compared only with LinearLayout.HORIZONTAL; any other value lays the dots out vertically.
     */
    private int orientation;
    private boolean centered;
    private boolean snap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private ViewPagerSlide viewpagerslide;
    /**
     * currentPage and pageOffset come from scroll events and move the filled dot smoothly.
     * snapPage comes from selection events and is used only when snap is on.
     */
    private int currentPage;
    private int snapPage;
    private float pageOffset;
    /**
     * Last state passed to onPageScrollStateChanged; onPageSelected reads it to decide whether to
     * jump at once.
     */
    private int scrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        // Each attribute falls back to a default resource when unset. recycle is called only after
        // the last read, because the TypedArray must not be used once recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
                res.getBoolean(R.bool.default_circle_indicator_centered));
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
                res.getInteger(R.integer.default_circle_indicator_orientation));
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
                res.getColor(R.color.default_circle_indicator_page_color)));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
                res.getColor(R.color.default_circle_indicator_stroke_color)));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
                res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
                res.getColor(R.color.default_circle_indicator_fill_color)));
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius,
                res.getDimension(R.dimen.default_circle_indicator_radius));
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
                res.getBoolean(R.bool.default_circle_indicator_snap));
        a.recycle();
    }

    /**
     * Follows the pages of the given ViewPager, which must already have its adapter.
     */
    public void setViewPager(ViewPager view) {
        // Re-attaching the same pager returns early and keeps the current state. The view must not
        // be null, since its adapter is read.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager so its events stop reaching this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts both positions at the pager's current item so the first draw matches it before
        // any scroll event arrives.
        currentPage = snapPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // The page count may differ from the last pager, so the size is measured again.
        requestLayout();
        invalidate();
    }

    /**
     * Receives the page events of the ViewPager after the indicator.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Told the position of every page that becomes selected.
     */
    public void setViewpagerslide(ViewPagerSlide viewpagerslide) {
        this.viewpagerslide = viewpagerslide;
    }

    /**
     * true: the filled dot jumps to the new page; false: it follows the scrolling.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * Returns 0 when no pager or no adapter is attached; onDraw then draws nothing and measuring
     * uses padding only.
     */
    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamps the page when the adapter has shrunk, so the filled dot stays on the last
        // existing dot.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int length = horizontal ? getWidth() : getHeight();
        int startPad = horizontal ? getPaddingLeft() : getPaddingTop();
        int endPad = horizontal ? getPaddingRight() : getPaddingBottom();
        int crossStartPad = horizontal ? getPaddingTop() : getPaddingLeft();
        int crossEndPad = horizontal ? getPaddingBottom() : getPaddingRight();
        int crossLength = horizontal ? getHeight() : getWidth();

        // Centres are three radii apart, which leaves a gap of one radius between dots. For 5 dots
        // of radius 3, the spacing is 9 and dotsLength is 4*9+6 = 42.
        float spacing = radius * 3;
        float dotsLength = (count - 1) * spacing + radius * 2;
        float first = startPad + radius;
        // Moves the first centre by half the free space. In a 100 px wide view with no padding: 3
        // + (100-42)/2 = 32, so the centres are 32, 41, 50, 59 and 68, with 29 px free on each
        // side.
        if (centered) {
            first += (length - startPad - endPad - dotsLength) / 2.0f;
        }
        // Centred in the cross direction within the padding.
        float cross = crossStartPad + (crossLength - crossStartPad - crossEndPad) / 2.0f;

        float strokeWidth = strokePaint.getStrokeWidth();
        // The stroke straddles the circle's edge, so the radius shrinks by half its width. The
        // outline then ends at radius.
        float pageRadius = strokeWidth > 0 ? radius - strokeWidth / 2.0f : radius;
        for (int i = 0; i < count; i++) {
            float along = first + i * spacing;
            drawDot(canvas, horizontal, along, cross, pageRadius, pagePaint);
            if (strokeWidth > 0) {
                drawDot(canvas, horizontal, along, cross, pageRadius, strokePaint);
            }
        }

        // With snap on, the filled dot stays on snapPage until a selection. Otherwise it lies
        // between pages: page 1 with offset 0.25 puts it a quarter of the way towards page 2.
        float position = snap ? snapPage : currentPage + pageOffset;
        drawDot(canvas, horizontal, first + position * spacing, cross, radius, fillPaint);
    }

    private void drawDot(Canvas canvas, boolean horizontal, float along, float cross, float r, Paint paint) {
        // A fully transparent paint would draw nothing, so the call is skipped.
        if (paint.getAlpha() == 0) {
            return;
        }
        if (horizontal) {
            canvas.drawCircle(along, cross, r, paint);
        } else {
            // In vertical mode the coordinates are swapped: along becomes y.
            canvas.drawCircle(cross, along, r, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The axis along the dots is measured by measureLong and the other by measureShort.
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                    measureShort(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                    measureLong(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        }
    }

    /**
     * The size along the dots: the dots and the gaps between them.
     */
    private int measureLong(int measureSpec, int padding) {
        int count = getPageCount();
        // Uses the same spacing as onDraw. With 5 pages, radius 3 and padding 10: 10 + 42 + 1 =
        // 53. resolveSize then takes an exact spec as given and caps the value at an at-most spec.
        int wanted = (int) Math.ceil(padding + (count == 0 ? 0 : (count - 1) * radius * 3 + radius * 2) + 1);
        return resolveSize(wanted, measureSpec);
    }

    /**
     * The size across the dots: one dot.
     */
    private int measureShort(int measureSpec, int padding) {
        int wanted = (int) Math.ceil(padding + radius * 2 + 1);
        return resolveSize(wanted, measureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stores the scroll position for onDraw, which redraws the filled dot between pages.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // When scrolling is idle (for example a programmatic page change) or snap is on, the dot
        // jumps at once. During a drag, onPageScrolled keeps moving it instead.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
        }
        // Always recorded, because onDraw uses it whenever snap is on.
        snapPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
        if (viewpagerslide != null) {
            viewpagerslide.onSlide(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored before forwarding, so the next onPageSelected sees the current state.
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
