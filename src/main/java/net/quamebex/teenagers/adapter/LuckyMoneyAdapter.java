/*
 * Feeds a ListView one row per LuckyMoneyInfo, showing the poster's user_name above the content;
 * the other fields are not used here. The List is kept by reference, so edits to it appear after
 * notifyDataSetChanged, and a null list shows no rows.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.LuckyMoneyInfo;

/**
 * 压岁钱 观点列表
 */
public class LuckyMoneyAdapter extends BaseAdapter {
    private Context mContext;
    private List<LuckyMoneyInfo> list;

    public LuckyMoneyAdapter(Context mContext, List<LuckyMoneyInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Null reads as zero rows, which keeps getView from reaching list.get on a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; it is not tied to the post itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a freshly inflated row looks its views up; a reused row gets them back from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lucky_money, null);
            holder = new Holder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // content is the opinion text; msg_title only tells which side it is on.
        LuckyMoneyInfo info = list.get(position);
        holder.tvUserName.setText(info.getUser_name());
        holder.tvContent.setText(info.getContent());
        return convertView;
    }

    private static class Holder {
        TextView tvUserName;
        TextView tvContent;
    }
}
