/*
 * Binds ArticleListItem entries to item_rank rows for a ranking list, marking the first three
 * positions with medal images and trimming each release time to its first ten characters. Views
 * are cached in a Holder kept in the row's tag, so recycled rows are only rebound, never looked up
 * again.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.ArticleListItem;

/**
 * 排行 list adapter
 */
public class InstructionRankAdapter extends BaseAdapter {
    private List<ArticleListItem> list;
    private Context mContext;
    private boolean isDownloadRank;

    public InstructionRankAdapter(Context mContext, List<ArticleListItem> list, boolean isDownloadRank) {
        this.list = list;
        this.mContext = mContext;
        this.isDownloadRank = isDownloadRank;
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_rank, null);
            holder = new Holder();
            holder.tvListTitle = (TextView) convertView.findViewById(R.id.tvListTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
            holder.ivRankShow=(ImageView)convertView.findViewById(R.id.ivRankShow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The badge is hidden first because rows are recycled: a view that last showed position 0
        // and is reused for position 5 would otherwise keep the first-place image.
        holder.ivRankShow.setVisibility(View.GONE);
        // Only positions 0, 1 and 2 get a badge; every later position leaves it hidden.
        if (position == 0) {
            holder.ivRankShow.setImageResource(R.drawable.ic_no1);
            holder.ivRankShow.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.ivRankShow.setImageResource(R.drawable.ic_no2);
            holder.ivRankShow.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            holder.ivRankShow.setImageResource(R.drawable.ic_no3);
            holder.ivRankShow.setVisibility(View.VISIBLE);
        }

        // A null release time shows as empty text; a non-null one must be at least ten characters
        // long or substring throws StringIndexOutOfBoundsException.
        if (list.get(position).getRelease_time() != null) {
            holder.tvTime.setText(list.get(position).getRelease_time().substring(0, 10));
        } else {
            holder.tvTime.setText("");
        }

        holder.tvListTitle.setText(list.get(position).getCt_title());
        holder.tvPlayCount.setText("播放次数：" + list.get(position).getClicks());
        return convertView;
    }

    private static class Holder {
        public TextView tvListTitle;
        public TextView tvTime;
        public TextView tvPlayCount;
        public ImageView ivRankShow;
    }
}
