/*
 * Stand-in for com.bigboo.widget.refreshloadmore.PullRecyclerView (a library no registry
 * serves), written from the app's callers: a PullBaseView (pull down to refresh, pull up to load
 * more) around a RecyclerView, to which it hands the adapter, the layout manager and scrolling.
 */
package com.bigboo.widget.refreshloadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullRecyclerView extends PullBaseView {

    private RecyclerView recyclerView;

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        recyclerView = new RecyclerView(context);
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }
}
