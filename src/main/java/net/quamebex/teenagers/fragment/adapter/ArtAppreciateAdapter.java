/*
 * Shows art appreciation items as a flat list, one row per ArtAppreciateList entry, with a cover
 * image, title, author and description. Empty text fields show a no-data placeholder. Tapping a
 * row's click area opens ArtAppreciateDetailActivity with that item passed as a Serializable
 * extra.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.ArtAppreciateDetailActivity;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

/**
 * 功 能：艺术欣赏adapter<br>
 */
public class ArtAppreciateAdapter extends BaseAdapter {

    private Context context;
    private List<ArtAppreciateList> mList = new ArrayList<>();

    public ArtAppreciateAdapter(Context context, List<ArtAppreciateList> list) {
        this.context = context;
        // The caller's list is kept by reference, so the count and the rows follow its current
        // contents.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only on first inflation; recycled rows reuse the ViewHolder kept in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_art_appreciate,null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.crls_clickAnnotation = (ClickRelativeLayoutSmall) convertView.findViewById(R.id.crls_clickAnnotation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArtAppreciateList appreciateList = mList.get(position);
        ImageUtils.loadImage(appreciateList.getTitle_img(),holder.iv_img);
        // Each text falls back to the placeholder when it is null or empty, which also overwrites
        // text left over from a recycled row.
        if (!TextUtils.isEmpty(appreciateList.getAuthor())){
            holder.tv_author.setText(appreciateList.getAuthor());
        }else{
            holder.tv_author.setText("暂无数据");
        }
        if (!TextUtils.isEmpty(appreciateList.getCt_desc())){
            holder.tv_describe.setText(appreciateList.getCt_desc());
        }else{
            holder.tv_describe.setText("暂无数据");
        }

        if (!TextUtils.isEmpty(appreciateList.getCt_title())){
            holder.tv_title.setText(appreciateList.getCt_title());
        }else{
            holder.tv_title.setText("暂无数据");
        }
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // opens the item it currently shows.
        holder.crls_clickAnnotation.setOnClickListener(new ClickRelativeLayoutSmall.OnClickListener() {
            @Override
            public void onClick() {
                // The item is read again at click time, so it reflects the list's contents at the
                // moment of the tap, not at bind time.
                ArtAppreciateList appreciateList = mList.get(position);
                Intent intent = new Intent();
                intent = new Intent(context, ArtAppreciateDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The detail activity must read the extra under the key appreciateList;
                // putSerializable compiles only because ArtAppreciateList is Serializable.
                mBundle.putSerializable("appreciateList", appreciateList);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 列表项控件
     */
    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_author;
        TextView tv_describe;
        /**
         * The tappable area that launches the detail screen.
         */
        ClickRelativeLayoutSmall crls_clickAnnotation;
    }
}
