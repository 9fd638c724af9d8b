/*
 * Horizontal tab strip bound to a ViewPager: setViewPager registers a page-change listener and
 * builds one inflated tab per adapter page. Page events store the page index and scroll fraction
 * in currentPosition and currentOffset, which scrollToTab and onDraw both read: one keeps the
 * strip centered, the other draws the indicator interpolated between the current tab and the next.
 * Arrow views passed to setImageView move the pager by one page and are shown only while the strip
 * can still scroll their way; they are refreshed on layout and on scroll. Subclasses choose the
 * tab layout, indicator, colors and equal-width mode through the protected constructor.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quamebex.teenagers.R;

/**
 * 与ViewPager绑定的横向滚动标签栏：标题取自PagerAdapter.getPageTitle，
 * 点击标签切换页面，指示块随页面滑动，左右箭头在还能滚动时显示，点击切换到上一页/下一页。
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; child i is the tab for page i, and the indicator, scrolling
     * and color code all index it by page position.
     */
    private final LinearLayout tabsContainer;
    private final int tabLayout;
    private final Drawable indicator;
    private final int textColor;
    private final int highlightTextColor;
    private final boolean equalWidth;

    /**
     * Null until setViewPager, which is why the arrow click handlers check it.
     */
    private ViewPager pager;
    /**
     * Page the indicator starts from; currentOffset is the fraction, from 0 up to below 1, of the
     * way toward the next page.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * Tracked so onPageSelected can tell whether scroll callbacks will follow the selection.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private ImageView ivPre;
    private ImageView ivNext;

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.category_tab, R.drawable.bg_category_indicator,
                R.color.category_tab_text, R.color.category_tab_highlight_text, false);
    }

    protected CategoryTabStrip(Context context, AttributeSet attrs, int tabLayout, int indicatorRes,
                               int textColorRes, int highlightTextColorRes, boolean equalWidth) {
        super(context, attrs);
        this.tabLayout = tabLayout;
        this.indicator = getResources().getDrawable(indicatorRes);
        this.textColor = getResources().getColor(textColorRes);
        this.highlightTextColor = getResources().getColor(highlightTextColorRes);
        this.equalWidth = equalWidth;
        setHorizontalScrollBarEnabled(false);
        // In equal-width mode the container is stretched to the viewport, so the weight-1 tabs
        // split the visible width.
        setFillViewport(equalWidth);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置左右两侧的箭头
     */
    public void setImageView(ImageView ivPre, ImageView ivNext) {
        this.ivPre = ivPre;
        this.ivNext = ivNext;
        if (ivPre != null) {
            ivPre.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null && pager.getCurrentItem() > 0) {
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                    }
                }
            });
        }
        if (ivNext != null) {
            ivNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null && pager.getAdapter() != null
                            && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                }
            });
        }
        // Before the first layout, canScrollHorizontally is false both ways, so both arrows start
        // invisible until onLayout runs.
        updateArrows();
    }

    /**
     * 绑定ViewPager（须已设置Adapter），按页标题生成标签
     */
    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    // 无动画切换时不会再有滑动回调，直接定位
                    currentPosition = position;
                    currentOffset = 0f;
                    scrollToTab();
                    invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Resyncs to the pager's item with zero offset, so the indicator settles
                    // exactly on a tab even if the last scroll callback left a nonzero offset.
                    currentPosition = pager.getCurrentItem();
                    currentOffset = 0f;
                    scrollToTab();
                    invalidate();
                }
            }
        });
        currentPosition = viewPager.getCurrentItem();
        currentOffset = 0f;
        // buildTabs reads the pager and currentPosition, so both must be set first.
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter gives no tabs; the child-count guards in scrollToTab and onDraw then
        // skip all work.
        int count = adapter == null ? 0 : adapter.getCount();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = inflater.inflate(tabLayout, tabsContainer, false);
            TextView tvTitle = (TextView) tab.findViewById(R.id.category_text);
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as an empty label.
            tvTitle.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = equalWidth
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Freshly inflated tabs have no state yet, so the selected color is applied again.
        updateTabColors(currentPosition);
        // The new tabs have no positions yet; the coming onLayout re-centers and updates the
        // arrows.
        requestLayout();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tvTitle = (TextView) tabsContainer.getChildAt(i).findViewById(R.id.category_text);
            tvTitle.setTextColor(i == selected ? highlightTextColor : textColor);
        }
    }

    /** 指示块左边缘，按页面滑动比例在当前标签与下一个标签之间插值 */
    private float indicatorLeft() {
        // Adding the container's left turns child coordinates into scroll content coordinates.
        // Example: tab left 100, next tab left 220, offset 0.25 gives 100 + 120 × 0.25 = 130.
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tabsContainer.getLeft() + tab.getLeft();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            left += (tabsContainer.getLeft() + next.getLeft() - left) * currentOffset;
        }
        return left;
    }

    /**
     * Same interpolation for the right edge, so the indicator's width also changes smoothly
     * between tabs of different widths.
     */
    private float indicatorRight() {
        View tab = tabsContainer.getChildAt(currentPosition);
        float right = tabsContainer.getLeft() + tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            right += (tabsContainer.getLeft() + next.getRight() - right) * currentOffset;
        }
        return right;
    }

    private void scrollToTab() {
        // Nothing to center on before measurement or without a tab for the position; onLayout
        // calls this again later.
        if (currentPosition >= tabsContainer.getChildCount() || getWidth() == 0) {
            return;
        }
        // Centers the indicator in the viewport. Example: indicator 130 to 250, width 360, so
        // scrollTo(10); HorizontalScrollView clamps values near the ends.
        float center = (indicatorLeft() + indicatorRight()) / 2f;
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    private void updateArrows() {
        if (ivPre != null) {
            // INVISIBLE rather than GONE keeps the arrows' space, so surrounding views do not
            // shift as they toggle.
            ivPre.setVisibility(canScrollHorizontally(-1) ? VISIBLE : INVISIBLE);
        }
        if (ivNext != null) {
            ivNext.setVisibility(canScrollHorizontally(1) ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Tab positions are only known after layout, so centering and arrow state are recomputed
        // here.
        super.onLayout(changed, l, t, r, b);
        scrollToTab();
        updateArrows();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every scroll, by the user or by scrollToTab, can change which direction is still
        // scrollable.
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        // The indicator fills the height inside the padding; the canvas is already offset by the
        // scroll, so content coordinates are used directly.
        indicator.setBounds((int) indicatorLeft(), getPaddingTop(), (int) indicatorRight(),
                getHeight() - getPaddingBottom());
        indicator.draw(canvas);
    }
}
