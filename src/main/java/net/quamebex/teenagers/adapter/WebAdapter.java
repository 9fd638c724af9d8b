/*
 * Feeds a ListView one row per WebList entry, showing its ct_title and link_url. Unlike the other
 * adapters here, it has setList, which swaps in a different List; the caller must then call
 * notifyDataSetChanged before the ListView sees the change.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.result.WebList;

/**
 * 教育网站列表
 */
public class WebAdapter extends BaseAdapter {
    private Context mContext;
    private List<WebList> list;

    public WebAdapter(Context mContext, List<WebList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * This only swaps the reference; nothing is redrawn until notifyDataSetChanged. Passing null
     * empties the list, since getCount then returns 0.
     */
    public void setList(List<WebList> list) {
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
            // Views are looked up once per inflated row and read back from the tag on reuse.
            convertView = View.inflate(mContext, R.layout.item_list_web, null);
            holder = new Holder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The site name, with its address below it.
        WebList web = list.get(position);
        holder.tvTitle.setText(web.getCt_title());
        holder.tvContent.setText(web.getLink_url());
        return convertView;
    }

    private static class Holder {
        TextView tvTitle;
        TextView tvContent;
    }
}
