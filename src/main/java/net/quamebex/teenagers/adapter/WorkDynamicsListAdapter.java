/*
 * Feeds a ListView one row per ArticleListItem, showing ct_title, release_time, and clicks after a
 * label. It binds the same three fields as SearchListAdapter, but through its own row layout and
 * label text. The list is held by reference: callers edit it and call notifyDataSetChanged, and a
 * null list shows nothing.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.ArticleListItem;

/**
 * 最新公告列表
 */
public class WorkDynamicsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleListItem> list;

    public WorkDynamicsListAdapter(Context mContext, List<ArticleListItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView never reaches list.get on it.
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
            // The three views are inflated and found only for a new row; recycled rows reuse them
            // through the tag.
            convertView = View.inflate(mContext, R.layout.list_item_work_dynamics_details, null);
            holder = new Holder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvClicks = (TextView) convertView.findViewById(R.id.tvClicks);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ArticleListItem item = list.get(position);
        holder.tvTitle.setText(item.getCt_title());
        holder.tvDate.setText(item.getRelease_time());
        // clicks is appended as text, so clicks 7 is shown as the label and then 7.
        holder.tvClicks.setText("点击量：" + item.getClicks());
        return convertView;
    }

    private static class Holder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvClicks;
    }
}
