/*
 * Feeds a list view with message-board entries, one row per LeaveInfo: a head image loaded from
 * the entry's image address, the poster's name and the message text. Rows are recycled through the
 * Holder kept in each row's tag, so each view is looked up only once per inflated row.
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
import net.quamebex.teenagers.fragment.bean.LeaveInfo;
import net.quamebex.teenagers.utils.ImageUtils;

/**
 * 节日留言列表
 */
public class LeaveMessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference and may be null; a null list gives zero rows and a null getItem.
     */
    private List<LeaveInfo> list;

    public LeaveMessageAdapter(Context mContext, List<LeaveInfo> list) {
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
            convertView = View.inflate(mContext, R.layout.list_item_leave, null);
            holder = new Holder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            // The tag carries the holder so a recycled convertView is rebound without searching
            // its view tree again.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // msg_title holds the message text that FestivalLeaveActivity posts.
        LeaveInfo info = list.get(position);
        // The image is set again on every bind, not only on inflate, because a recycled row still
        // holds the head image of the entry it showed before.
        ImageUtils.loadImage(info.getUser_img(), holder.ivHead);
        holder.tvName.setText(info.getUser_name());
        holder.tvContent.setText(info.getMsg_title());
        return convertView;
    }

    private static class Holder {
        ImageView ivHead;
        TextView tvName;
        TextView tvContent;
    }
}
