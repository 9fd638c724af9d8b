/*
 * Dark variant of the tab strip: it uses its own tab layout, indicator and colors, and its tabs
 * split the full row width equally.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.util.AttributeSet;

import net.quamebex.teenagers.R;

/**
 * 深色样式的标签栏，标签平分整行宽度（页数少时使用）
 */
public class CategoryTabStrip2 extends CategoryTabStrip {

    public CategoryTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.category_tab2, R.drawable.bg_category_indicator_dark,
                R.color.category_tab_text_dark, R.color.category_tab_highlight_text_dark, true);
    }
}
