/*
 * Lists articles with title, release time and click count, and reuses rows through a Holder stored
 * in the row's tag. A null list is treated as empty by getCount and getItem. Click counts of ten
 * thousand or more are shortened to a figure in 万.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.ArticleListItem;

/**
 *
 * 心理 调频 近期讲座、情绪管理 列表 适配器
 *
 */
public class SoulKnowledgeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleListItem> list;

    /**
     * 仅使用构造函数
     *
     * @param mContext
     * @param list
     */
    public SoulKnowledgeListAdapter(Context mContext, List<ArticleListItem> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside it still throws from List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * listView 优化
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String date;
        Holder holder;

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

        date = list.get(position).getRelease_time();
        holder.tvListTitle.setText(list.get(position).getCt_title());
        // 点击量达到万级时以“万”为单位显示
        holder.tvListClicks.setText("点击量：" + list.get(position).getClicks());
        // The click count must be a decimal integer string, or parseInt throws. The two checks run
        // in order, so the second overrides the first. "9999" stays as it is, "12345" shows 1万,
        // and "123456" drops its last four digits to show 12万. For five-digit values, the first
        // check's one-digit prefix is the same as dropping four digits.
        if (Integer.parseInt(list.get(position).getClicks()) >= 10000) {
            holder.tvListClicks.setText("点击量：" + list.get(position).getClicks().substring(0, 1) + "万");
        }
        if (Integer.parseInt(list.get(position).getClicks()) >= 100000) {
            holder.tvListClicks.setText("点击量：" + list.get(position).getClicks().substring(0, list.get(position).getClicks().length() - 4) + "万");
        }
        holder.tvListDate.setText(date);

        return convertView;
    }

    private static class Holder {
        public TextView tvListTitle;
        public TextView tvListDate;
        public TextView tvListClicks;
    }
}
