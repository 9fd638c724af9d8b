/*
 * List view for use inside a scroll view: it measures itself tall enough to show all of its rows.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的列表：按全部内容的高度测量，自身不滚动
 */
public class MySwipeMenuListView extends ListView {

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row. Shifting by 2 keeps the value
        // inside MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
