/*
 * Lists video files as VideoInfo rows showing a shortened title, a formatted size and a formatted
 * time. Rows are inflated from item_select_video once and reused through a ViewHolder tag; each
 * bind reattaches a ClickLinearLayout listener that opens ShareVideoActivity with the tapped item
 * and then finishes the hosting SelectVideoActivity.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.SelectVideoActivity;
import net.quamebex.teenagers.activity.ShareVideoActivity;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.utils.FileSizeToggleUtils;
import net.quamebex.teenagers.utils.TimeUtil;
import net.quamebex.teenagers.widget.form.ClickLinearLayout;

/**
 * 选择视频的适配器
 */
public class SelectVideoAdapter extends BaseAdapter {

    //所有数据
    private List<VideoInfo> list;

    //上下文对象
    private Context mContext;

    /**
     * 判断是否为非第一次选视频，是则关闭已打开的分享界面
     */
    private boolean isNoneFirstSelect;

    /**
     * 选择视频界面适配器的构造函数
     *
     * @param mContext
     * @param list
     * @param isNoneFirstSelect
     */
    public SelectVideoAdapter(Context mContext, List<VideoInfo> list, boolean isNoneFirstSelect) {
        this.mContext = mContext;
        this.list = list;
        this.isNoneFirstSelect = isNoneFirstSelect;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_video, null);
            viewHolder = new ViewHolder();
            viewHolder.llClick = (ClickLinearLayout) convertView.findViewById(R.id.llClick);
            viewHolder.tvSelectVideoTitleName = (TextView) convertView.findViewById(R.id.tvSelectVideoTitleName);
            viewHolder.tvSelectVideoSize = (TextView) convertView.findViewById(R.id.tvSelectVideoSize);
            viewHolder.tvSelectVideoTime = (TextView) convertView.findViewById(R.id.tvSelectVideoTime);
            viewHolder.ivSelectVideo = (ImageView) convertView.findViewById(R.id.ivSelectVideo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String title = list.get(position).getTitle();
        // Over 18 characters keeps the first 9 and last 6 around an ellipsis, so a 25-character
        // title shows characters 1 to 9, then "...", then characters 20 to 25.
        if (title.length() > 18) {
            String start = title.substring(0, 9);
            String end = title.substring(title.length() - 6, title.length());
            viewHolder.tvSelectVideoTitleName.setText(start + "..." + end);
        } else {
            viewHolder.tvSelectVideoTitleName.setText(title);
        }
        viewHolder.tvSelectVideoSize.setText(FileSizeToggleUtils.formetFileSize(list.get(position).getSize()));
        viewHolder.tvSelectVideoTime.setText(TimeUtil.long2String(list.get(position).getTime()));
        TextUtils.isEmpty(list.get(position).getPath());
        // ClickLinearLayout uses its own listener type whose onClick takes no View; the listener
        // is replaced on each bind so a recycled row acts for its current position.
        viewHolder.llClick.setOnClickListener(new ClickLinearLayout.OnClickListener() {
            @Override
            public void onClick() {
                // The item is read at click time through the captured position, not at bind time.
                VideoInfo videoInfo = list.get(tempPosition);
                Intent intent = new Intent(mContext, ShareVideoActivity.class);
                intent.putExtra("videoInfo", videoInfo);
                mContext.startActivity(intent);
                // When isNoneFirstSelect was passed true, the AppManager call for
                // ShareVideoActivity follows startActivity; the host is finished last, which
                // requires mContext to be a SelectVideoActivity or the cast throws
                // ClassCastException.
                if (isNoneFirstSelect) {
                    AppManager.getAppManager().finishActivity(ShareVideoActivity.class);
                }
                ((SelectVideoActivity) mContext).finish();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public ClickLinearLayout llClick;
        public TextView tvSelectVideoTitleName;
        public TextView tvSelectVideoSize;
        public TextView tvSelectVideoTime;
        public ImageView ivSelectVideo;
    }
}
