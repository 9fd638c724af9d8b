package net.quamebex.teenagers.widget.layout;

import android.view.View;

/**
 * 为 {@link BarrageLayout} 提供弹幕条目的视图
 */
public interface BarrageAdapter {

    /**
     * 为一条弹幕数据创建视图
     */
    View getViewByEntity(Object entity);

    /**
     * 把弹幕数据填入视图
     */
    void refreshView(Object entity, View view);
}
