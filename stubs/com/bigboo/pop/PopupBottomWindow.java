/*
 * Stand-in for com.bigboo.pop.PopupBottomWindow (a library no registry serves), written from the
 * app's callers: a popup that slides up from the bottom of the screen with a list of strings.
 * Tapping a row calls the AdapterView.OnItemClickListener given to the constructor (position =
 * index in the list); the callers close it with dismiss(). A tap outside also closes it.
 */
package com.bigboo.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupBottomWindow extends PopupWindow {

    private final Context context;
    private final ListView listView;

    public PopupBottomWindow(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Fills the list with data and shows the popup at the bottom of anchor's window, at most half
     * the screen high (the list scrolls beyond that).
     */
    public void popupUpFromData(View anchor, List<String> data) {
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(data)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(Color.DKGRAY);
                row.setGravity(Gravity.CENTER);
                return row;
            }
        });
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
        listView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        setHeight(Math.max(1, listView.getMeasuredHeight()));
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(250);
        listView.startAnimation(slideUp);
    }
}
