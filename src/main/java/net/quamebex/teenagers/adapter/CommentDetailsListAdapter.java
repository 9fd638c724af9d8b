/*
 * Binds comments to rows that show an avatar, the user name, the posting time and the text. A
 * Holder kept in each row's tag lets recycled rows skip the view lookups.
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
import net.quamebex.teenagers.fragment.bean.CommentsInfo;
import net.quamebex.teenagers.utils.ImageUtils;

/**
 * 留言详情 评论列表
 */
public class CommentDetailsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentsInfo> list;

    public CommentDetailsListAdapter(Context mContext, List<CommentsInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView never reads it.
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
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_dance_comment_details, null);
            holder = new Holder();
            holder.civHeadImagew = (ImageView) convertView.findViewById(R.id.civHeadImagew);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommentsInfo comment = list.get(position);
        ImageUtils.loadImage(comment.getUser_img(), holder.civHeadImagew);
        holder.tvUserName.setText(comment.getUser_name());
        // The comment's text is read from msg_title.
        holder.tvContent.setText(comment.getMsg_title());
        // Only "yyyy-MM-dd HH:mm" of create_time is shown; shorter values are shown as they are.
        String time = comment.getCreate_time();
        // The isEmpty check also covers null, so a missing time is set as it is. A value that
        // includes seconds is 19 characters long, and the cut drops its last 3 characters.
        if (!TextUtils.isEmpty(time) && time.length() >= 16) {
            time = time.substring(0, 16);
        }
        holder.tvCommentTime.setText(time);
        return convertView;
    }

    /**
     * Caches the row's views so that findViewById runs only once per inflated row.
     */
    private static class Holder {
        ImageView civHeadImagew;
        TextView tvUserName;
        TextView tvCommentTime;
        TextView tvContent;
    }
}
