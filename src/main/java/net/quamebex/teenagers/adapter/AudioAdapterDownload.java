/*
 * Fills a list with one row per audio file, showing a shortened title, a formatted size and a
 * duration. Tapping a row hands that file to an external player. Rows are recycled through a
 * ViewHolder stored in the view's tag. The click listener is bound again on every getView call, so
 * a reused row always opens the file of the position it currently shows.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.utils.FileSizeToggleUtils;
import net.quamebex.teenagers.utils.TimeUtil;
import net.quamebex.teenagers.widget.form.ClickLinearLayout;

/**
 * @description 选择页面中的音频Adapter
 */
public class AudioAdapterDownload extends BaseAdapter {

    private Context mContext;
    private List<VideoInfo> list = null;
    private boolean isNoneFirstSelect = false;

    public AudioAdapterDownload(Context mContext, List<VideoInfo> list,
                                boolean isNoneFirstSelect) {
        this.mContext = mContext;
        this.list = list;
        this.isNoneFirstSelect = isNoneFirstSelect;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are inflated and looked up only for new rows; recycled rows reuse the holder saved
        // in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.item_select_audio_download, null);
            viewHolder = new ViewHolder();
            // 条目总布局
            viewHolder.llClick = (ClickLinearLayout) convertView
                    .findViewById(R.id.llClick);
            // 音频标题
            viewHolder.tvSelectVideoTitleName = (TextView) convertView
                    .findViewById(R.id.tvSelectVideoTitleName);
            // 音频大小
            viewHolder.tvSelectVideoSize = (TextView) convertView
                    .findViewById(R.id.tvSelectVideoSize);
            // 音频时长
            viewHolder.tvSelectVideoTime = (TextView) convertView
                    .findViewById(R.id.tvSelectVideoTime);
            // 音频播放
            viewHolder.ivSelectVideo = (ImageView) convertView
                    .findViewById(R.id.ivSelectVideo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String title = list.get(position).getTitle();
        // Titles longer than 18 characters are cut to the first 9, then "...", then the last 6.
        // For a 20-character title, that is characters 0–8 and 14–19, 18 characters in all.
        if (title.length() > 18) {
            String start = title.substring(0, 9);
            String end = title.substring(title.length() - 6, title.length());
            StringBuilder sb = new StringBuilder();
            sb.append(start);
            sb.append("...");
            sb.append(end);

            viewHolder.tvSelectVideoTitleName.setText(sb.toString());
        } else {
            viewHolder.tvSelectVideoTitleName.setText(title);
        }

        viewHolder.tvSelectVideoSize.setText(
                FileSizeToggleUtils.formetFileSize(list.get(position).getSize()));

        viewHolder.tvSelectVideoTime.setText(
                TimeUtil.long2String(list.get(position).getTime()));

        String videoPath = list.get(position).getPath();
        if (TextUtils.isEmpty(videoPath)) {

        }

        // The listener captures position, not the item, so it reads the list again at click time.
        viewHolder.llClick.setOnClickListener(new ClickLinearLayout.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                // 通过FileProvider共享给播放器，targetSdk 24起不能传file://
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(list.get(position).getPath()));
                // Without this grant, the receiving player could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "audio/*");
                // Throws ActivityNotFoundException if no installed app handles audio.
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    public class ViewHolder {
        public ClickLinearLayout llClick;
        public TextView tvSelectVideoTitleName;
        public TextView tvSelectVideoSize;
        public TextView tvSelectVideoTime;
        public ImageView ivSelectVideo;
    }

}
