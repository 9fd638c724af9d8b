/*
 * Feeds a ListView one row per ArticleListItem, showing its ct_title, its release_time and a label
 * built from clicks. The list is held by reference, so callers change that same List and call
 * notifyDataSetChanged; a null list shows no rows.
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
 * 课外辅导 搜索结果列表
 */
public class SearchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleListItem> list;

    public SearchListAdapter(Context mContext, List<ArticleListItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        // Views are found once, when a row is inflated, and kept in the tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_tabulation, null);
            holder = new Holder();
            holder.tvListTitle = (TextView) convertView.findViewById(R.id.tvListTitle);
            holder.tvListDate = (TextView) convertView.findViewById(R.id.tvListDate);
            holder.tvListClicks = (TextView) convertView.findViewById(R.id.tvListClicks);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ArticleListItem item = list.get(position);
        holder.tvListTitle.setText(item.getCt_title());
        // release_time is shown exactly as received, with no date formatting.
        holder.tvListDate.setText(item.getRelease_time());
        // The label is joined to clicks by string concatenation, so clicks 42 shows as the label
        // followed by 42, whatever text clicks holds.
        holder.tvListClicks.setText("播放次数：" + item.getClicks());
        return convertView;
    }

    private static class Holder {
        TextView tvListTitle;
        TextView tvListDate;
        TextView tvListClicks;
    }
}
