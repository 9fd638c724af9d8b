/*
 * Feeds a list view with the user's wishes, one row per HopeInfo: the wish text and a mark that is
 * shown only for a wish that has come true. Rows are recycled through the Holder in each row's
 * tag. The mark's visibility is decided again on every bind, because a recycled row may still show
 * the mark of an earlier wish.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.HopeInfo;

/**
 * 新年 我的心愿列表
 */
public class MyHopeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null, in which case the list shows no rows.
     */
    private List<HopeInfo> list;

    public MyHopeAdapter(Context mContext, List<HopeInfo> list) {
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_hope, null);
            holder = new Holder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.ivComeTrue = (ImageView) convertView.findViewById(R.id.ivComeTrue);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The mark is set to VISIBLE or GONE on every bind, never left as it was, and the
        // comparison starts from the literal "1", so a null like_count hides the mark instead of
        // throwing.
        HopeInfo info = list.get(position);
        holder.tvTitle.setText(info.getMsg_title());
        // like_count "1" marks a wish that has come true (see NewYearMyHopeActivity.doComeTrue).
        holder.ivComeTrue.setVisibility("1".equals(info.getLike_count()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class Holder {
        TextView tvTitle;
        ImageView ivComeTrue;
    }
}
