/*
 * Binds alert entries to list rows that show an avatar, an actor name, the content and a time.
 * Rows reuse their inflated views through a Holder stored as the view's tag. The signed-in user
 * passed to the constructor decides whether the name reads 我.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.result.AlertList;
import net.quamebex.teenagers.utils.ImageUtils;

/**
 * 消息提醒列表
 */
public class AlertAdapter extends BaseAdapter {
    private Context mContext;
    private List<AlertList> list;
    private UserInfo userInfo;

    /**
     * userInfo is the signed-in user: alerts that this user caused (relative_user, the one who acted;
     * user_id is the one alerted) are shown as "我".
     */
    public AlertAdapter(Context mContext, List<AlertList> list, UserInfo userInfo) {
        this.mContext = mContext;
        this.list = list;
        this.userInfo = userInfo;
    }

    /**
     * Replaces the list without refreshing; the ListView shows the new entries only after
     * notifyDataSetChanged is called.
     */
    public void setList(List<AlertList> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any rows until a list is set.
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
        // A new row is inflated only when there is no recycled view to reuse; otherwise its Holder
        // is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_alert, null);
            holder = new Holder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AlertList alert = list.get(position);
        ImageUtils.loadImage(alert.getUser_img(), holder.ivHead);
        // With no signed-in user or an empty relative_user, the alert's user_name is shown
        // instead.
        if (userInfo != null && !TextUtils.isEmpty(alert.getRelative_user())
                && alert.getRelative_user().equals(userInfo.getUser_id())) {
            holder.tvUserName.setText("我");
        } else {
            holder.tvUserName.setText(alert.getUser_name());
        }
        holder.tvContent.setText(alert.getSnslog_content());
        holder.tvDate.setText(alert.getSnslog_time());
        return convertView;
    }

    /**
     * Caches the row's views so that findViewById runs only once per inflated row.
     */
    private static class Holder {
        ImageView ivHead;
        TextView tvUserName;
        TextView tvContent;
        TextView tvDate;
    }
}
