/*
 * Lists audio files as VideoInfo rows grouped under letter headers, where a row's group is the
 * first character of its sort letters. getView decides whether a row starts or ends its group
 * through getSectionForPosition and getPositionForSection, which relies on the list already being
 * ordered so equal letters sit together. Tapping a row opens ShareAudioActivity with that item and
 * finishes the hosting SelectAudioActivity.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.SelectAudioActivity;
import net.quamebex.teenagers.activity.ShareAudioActivity;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.utils.FileSizeToggleUtils;
import net.quamebex.teenagers.utils.TimeUtil;

/**
 * 选择音频的适配器
 */
public class SelectAudioAdapter extends BaseAdapter {

    /**
     * 所有数据
     */
    private List<VideoInfo> list;

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 判断是否为非第一次选择，是则关闭已打开的分享界面
     */
    private boolean isNoneFirstSelect;

    /**
     * 选择音频界面适配器的构造函数(跳转)
     *
     * @param mContext
     * @param list
     * @param isNoneFirstSelect
     */
    public SelectAudioAdapter(Context mContext, List<VideoInfo> list, boolean isNoneFirstSelect) {
        this.mContext = mContext;
        this.list = list;
        this.isNoneFirstSelect = isNoneFirstSelect;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<VideoInfo> list) {
        this.list = list;
        // Notifying makes the ListView call getCount and getView again against the new list.
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int tempPosition = position;
        ViewHolder viewHolder;
        final VideoInfo mContent = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_audio, null);
            viewHolder = new ViewHolder();
            viewHolder.llClick = (LinearLayout) convertView.findViewById(R.id.llSelectVideoItem);
            viewHolder.tvSelectVideoTitleName = (TextView) convertView.findViewById(R.id.tvSelectVideoTitleName);
            viewHolder.tvSelectVideoSize = (TextView) convertView.findViewById(R.id.tvSelectVideoSize);
            viewHolder.tvSelectVideoTime = (TextView) convertView.findViewById(R.id.tvSelectVideoTime);
            viewHolder.ivSelectVideo = (ImageView) convertView.findViewById(R.id.ivSelectVideo);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.vLine = convertView.findViewById(R.id.vLine);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        //如果是此组最后一个，则不显示竖线
        if (position < list.size() - 1) {
            int oneSection = getSectionForPosition(position + 1);
            if (position + 1 == getPositionForSection(oneSection)) {
                viewHolder.vLine.setVisibility(View.GONE);
            } else {
                viewHolder.vLine.setVisibility(View.VISIBLE);
            }
        }
        // The last row has no next row to compare with, so its line is always hidden.
        if (position == list.size() - 1) {
            viewHolder.vLine.setVisibility(View.GONE);
        }


        String title = list.get(position).getTitle();
        // Titles over 18 characters become the first 9, an ellipsis and the last 6, so a
        // 20-character title displays as 18 characters.
        if (title.length() > 18) {
            String start = title.substring(0, 9);
            String end = title.substring(title.length() - 6, title.length());
            viewHolder.tvSelectVideoTitleName.setText(start + "..." + end);
        } else {
            viewHolder.tvSelectVideoTitleName.setText(title);
        }
        viewHolder.tvSelectVideoSize.setText(FileSizeToggleUtils.formetFileSize(list.get(position).getSize()));
        viewHolder.tvSelectVideoTime.setText(TimeUtil.long2String(list.get(position).getTime()));
        // A new listener is attached on every bind, and it reads the list at click time, so a
        // recycled row acts on its current position and on any list set by updateListView.
        viewHolder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfo videoInfo = list.get(tempPosition);
                Intent intent = new Intent(mContext, ShareAudioActivity.class);
                intent.putExtra("videoInfo", videoInfo);
                mContext.startActivity(intent);
                // When the adapter was built for a repeat selection, the AppManager call for
                // ShareAudioActivity runs after the new screen is started; the host is finished
                // last, which requires mContext to be a SelectAudioActivity or the cast throws
                // ClassCastException.
                if (isNoneFirstSelect) {
                    AppManager.getAppManager().finishActivity(ShareAudioActivity.class);
                }
                ((SelectAudioActivity) mContext).finish();
            }
        });

        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter as written; sort letters must be
        // non-empty or charAt throws.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first sort letter equals
        // the section, or -1 when none does; getView calls it up to twice per row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Takes the first character after trimming, upper-cased; a blank string makes substring
        // throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public class ViewHolder {
        public LinearLayout llClick;
        public TextView tvSelectVideoTitleName;
        public TextView tvSelectVideoSize;
        public TextView tvSelectVideoTime;
        public ImageView ivSelectVideo;
        public TextView tvLetter;
        public View vLine;
    }
}
