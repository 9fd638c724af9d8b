/*
 * Feeds a ListView one line of text per string in titles; the array's length sets the row count,
 * and a null array gives no rows.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.quamebex.teenagers.R;

/**
 * 测试页 文字列表
 */
public class TestListAdapter extends BaseAdapter {
    private Context mContext;
    private String[] titles;

    public TestListAdapter(Context mContext, String[] titles) {
        this.mContext = mContext;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTest;
        if (convertView == null) {
            // Each row has a single TextView, so the view itself is stored as the tag instead of a
            // holder object, and reused rows cast it back.
            convertView = View.inflate(mContext, R.layout.item_test, null);
            tvTest = (TextView) convertView.findViewById(R.id.tv_test);
            convertView.setTag(tvTest);
        } else {
            tvTest = (TextView) convertView.getTag();
        }
        // The text is set for both new and recycled rows, so no old title stays on screen.
        tvTest.setText(titles[position]);
        return convertView;
    }
}
