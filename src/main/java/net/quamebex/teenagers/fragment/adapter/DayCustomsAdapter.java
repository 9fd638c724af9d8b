/*
 * Feeds a list view with article entries, one row per DayCustomsInfo, showing the article's title
 * and release time. Rows are recycled through the Holder kept in each row's tag, so each view is
 * looked up only once.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;

/**
 * 节日风俗 文章列表
 */
public class DayCustomsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged; null
     * is allowed and gives an empty list.
     */
    private List<DayCustomsInfo> list;

    public DayCustomsAdapter(Context mContext, List<DayCustomsInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_day_custom, null);
            holder = new Holder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            // The holder goes into the tag so a recycled row can skip the findViewById lookups in
            // the branch below.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // There is no null check here because the list view only asks for positions below
        // getCount, which is zero for a null list.
        DayCustomsInfo info = list.get(position);
        holder.tvTitle.setText(info.getCt_title());
        holder.tvDate.setText(info.getRelease_time());
        return convertView;
    }

    private static class Holder {
        TextView tvTitle;
        TextView tvDate;
    }
}
