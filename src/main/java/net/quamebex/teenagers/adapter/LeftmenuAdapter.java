/*
 * Feeds a ListView from two parallel arrays: one row per title, with the icon at the same index
 * beside it. The row count follows titles alone. Both arrays are held as passed, so a replaced
 * entry shows only after notifyDataSetChanged.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.quamebex.teenagers.R;

/**
 * 侧滑菜单 选项列表
 */
public class LeftmenuAdapter extends BaseAdapter {
    private Context mContext;
    private int[] icons;
    private String[] titles;

    /**
     * @param icons  drawable ids, one for each title
     * @param titles option names
     */
    public LeftmenuAdapter(Context mContext, int[] icons, String[] titles) {
        this.mContext = mContext;
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // icons does not count here: with 3 titles and 2 icons there are 3 rows, and binding the
        // third throws ArrayIndexOutOfBoundsException.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the arrays are changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated and looked up once per new row; recycled rows take them from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_leftmenu, null);
            holder = new Holder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.ivIcon.setImageResource(icons[position]);
        holder.tvTitle.setText(titles[position]);
        return convertView;
    }

    private static class Holder {
        ImageView ivIcon;
        TextView tvTitle;
    }
}
