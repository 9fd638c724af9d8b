/*
 * Feeds a list view with memorial messages, one row per LeaveInfo, showing only the poster's name
 * and the message text. It has the same shape as the other list adapters here: a possibly null
 * list, position as the item id, and a Holder stored in the row tag for recycling.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.bean.LeaveInfo;

/**
 * 清明 缅怀寄语列表
 */
public class MemorialMsgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; getCount then returns zero, so getView never reads it.
     */
    private List<LeaveInfo> list;

    public MemorialMsgAdapter(Context mContext, List<LeaveInfo> list) {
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
            convertView = View.inflate(mContext, R.layout.list_memorial_msg, null);
            holder = new Holder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            // The holder is stored with the row so that later binds of a recycled row only set
            // text.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // msg_title holds the message text that the post dialog sends.
        LeaveInfo info = list.get(position);
        // Both texts are written on every bind so a recycled row never keeps the previous entry's
        // name or message.
        holder.tvUserName.setText(info.getUser_name());
        holder.tvContent.setText(info.getMsg_title());
        return convertView;
    }

    private static class Holder {
        TextView tvUserName;
        TextView tvContent;
    }
}
