/*
 * Part of the stand-in for the com.bigboo.widget.refreshloadmore library (no registry serves
 * it): the footer handling that ListViewMore, LoadMoreListView and PressMoreListView share. Not a
 * class of the library's API (package-private).
 *
 * The footer is a one-line text row added to / removed from the list by the callers'
 * addFooterView() / removeFooterView(). It reports a tap, and, while the user scrolls, that it is
 * on screen (the end of the list has been reached).
 */
package com.bigboo.widget.refreshloadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

abstract class FooterListView extends ListView {

    private final TextView footer;
    private boolean footerAdded;
    private boolean footerWasInView;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    FooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterClicked();
            }
        });
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean inView = footerAdded && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount;
                boolean newlyInView = inView && !footerWasInView;
                footerWasInView = inView;
                if (inView && scrollState != SCROLL_STATE_IDLE) {
                    onFooterInView(newlyInView);
                }
            }
        });
    }

    /** Shows the load-more footer at the end of the list (once). */
    public void addFooterView() {
        if (!footerAdded) {
            footerAdded = true;
            footerWasInView = false;
            addFooterView(footer, null, false);
        }
    }

    /** Takes the load-more footer away. */
    public void removeFooterView() {
        if (footerAdded) {
            footerAdded = false;
            footerWasInView = false;
            removeFooterView(footer);
        }
    }

    void setFooterText(CharSequence text) {
        footer.setText(text);
    }

    /** The footer row was tapped. */
    abstract void onFooterClicked();

    /**
     * The footer is on screen during a user scroll or fling.
     *
     * @param newlyInView true on the first such call after it came into view
     */
    abstract void onFooterInView(boolean newlyInView);
}
