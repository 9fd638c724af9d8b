/*
 * Feeds a ListView one row per TypeInfo, each row showing only the item's cn_name in a single
 * TextView. The list is held by reference and never replaced, so changing it means editing the
 * same List and then calling notifyDataSetChanged; a null list gives an empty view.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.TypeInfo;

/**
 * 课外辅导 子栏目列表
 */
public class InstructionPrimaryAdapter extends BaseAdapter {
    private Context mContext;
    private List<TypeInfo> list;

    public InstructionPrimaryAdapter(Context mContext, List<TypeInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Null counts as empty, so the ListView never asks getView for a row of a null list.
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
        // A new row caches its TextView in the tag; a recycled row reads it back and skips
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_after_class_child_second, null);
            holder = new Holder();
            holder.tvListChildTitle = (TextView) convertView.findViewById(R.id.tvListChildTitle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvListChildTitle.setText(list.get(position).getCn_name());
        return convertView;
    }

    private static class Holder {
        TextView tvListChildTitle;
    }
}
