/*
 * Binds a list of ArticleListItem entries to rows of the item_tabulation layout, showing each
 * item's release time, title and click count. getView inflates a row only when the ListView offers
 * no recycled view, and caches the three TextViews in a Holder stored as the view's tag so later
 * binds skip findViewById.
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
 * list adapter
 */
public class InstructionListAdapter extends BaseAdapter {
    private List<ArticleListItem> list;
    private Context mContext;

    public InstructionListAdapter(Context mContext, List<ArticleListItem> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the ListView asks for no rows and getView is never
        // reached.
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
        // Recycled rows already carry their Holder in the tag; only fresh inflations look up the
        // views.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_tabulation, null);
            holder = new Holder();
            holder.tvListDate = (TextView) convertView.findViewById(R.id.tvListDate);
            holder.tvListTitle = (TextView) convertView.findViewById(R.id.tvListTitle);
            holder.tvListClicks = (TextView) convertView.findViewById(R.id.tvListClicks);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String title = list.get(position).getCt_title();
        String date = list.get(position).getRelease_time();
        holder.tvListDate.setText(date);
        holder.tvListTitle.setText(title);
        // The click count is appended after a fixed play-count label, so 42 clicks shows as the
        // label followed by 42.
        holder.tvListClicks.setText("播放次数：" + list.get(position).getClicks());
        return convertView;
    }

    private static class Holder {
        public TextView tvListDate;
        public TextView tvListTitle;
        public TextView tvListClicks;
    }
}
