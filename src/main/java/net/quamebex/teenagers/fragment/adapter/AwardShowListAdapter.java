/*
 * Lists award-winning entries from ArtAppreciateList items, showing a title, author, release time,
 * editor name, click count and cover image. The first three positions get a rank badge, ic_no1 to
 * ic_no3, and every later row hides it. Taps on a row's click area are reported by position to the
 * OnIntent callback passed in, through its onRefresh method.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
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
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

/**
 * 获奖展示列表适配器
 */
public class AwardShowListAdapter extends BaseAdapter {

    int playOrDownload = 1;
    List<ArtAppreciateList> mListResult = new ArrayList<>();
    Context context;
    private LayoutInflater mInflater;
    UserInfo info;

    /**
     * Receives the tapped row's position through onRefresh; it is set in the constructor.
     */
    OnIntent onIntent;

    private boolean isCompeleted;

    /**
     * 构造器
     *
     * @param c      上下文
     * @param result 任务
     * @param info   用户信息
     */
    public AwardShowListAdapter(Context c, List<ArtAppreciateList> result, UserInfo info, OnIntent m_intent) {
        this.context = c;
        this.mListResult = result;
        this.info = info;
        this.onIntent = m_intent;
        // One inflater is made here and shared by all rows.
        mInflater = LayoutInflater.from(c);

    }

    /**
     * 实现BaseAdapter的count方法
     *
     * @return 返回条目总数
     **/
    public int getCount() {
        return mListResult.size();
    }

    /**
     * BaseAdapter方法<br>
     *
     * @param position 参数
     * @return
     */
    public Object getItem(int position) {
        return mListResult.get(position);
    }

    /**
     * BaseAdapter方法<br>
     *
     * @param position 参数
     * @return
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // This holder is used only on first inflation; recycled rows take the one stored in their
        // tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_award_show, null);
            viewHolder.tvLectureTitle = (TextView) convertView.findViewById(R.id.tvLectureTitle);
            viewHolder.tvSpeaker = (TextView) convertView.findViewById(R.id.tvSpeaker);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvReferee = (TextView) convertView.findViewById(R.id.tvReferee);
            viewHolder.tvPlayCount = (TextView) convertView.findViewById(R.id.tvPlayCount);
            viewHolder.ivLecturePic = (ImageView) convertView.findViewById(R.id.ivLecturePic);
            viewHolder.rlClick = (ClickRelativeLayoutSmall) convertView.findViewById(R.id.rlClick);
            viewHolder.ivAwardShow = (ImageView) convertView.findViewById(R.id.ivAwardShow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvLectureTitle.setText(mListResult.get(position).getCt_title());//标题
        if (!TextUtils.isEmpty(mListResult.get(position).getAuthor())) {
            viewHolder.tvSpeaker.setText(mListResult.get(position).getAuthor());//演讲人
        } else {
            viewHolder.tvSpeaker.setText("暂无数据");//演讲人
        }
       viewHolder.tvTime.setText(mListResult.get(position).getRelease_time());//发布时间
        // The referee field shows getEditor_name, or the placeholder when that is null or empty.
        if (!TextUtils.isEmpty(mListResult.get(position).getEditor_name())) {
            viewHolder.tvReferee.setText(mListResult.get(position).getEditor_name());//裁判员
        } else {
            viewHolder.tvReferee.setText("暂无数据");//裁判员
        }
        // A null or empty click count shows 0.
        if (!TextUtils.isEmpty(mListResult.get(position).getClicks())) {
            viewHolder.tvPlayCount.setText(mListResult.get(position).getClicks());//播放量
        } else {
            viewHolder.tvPlayCount.setText("0");//播放量
        }
        ImageUtils.loadImage(mListResult.get(position).getTitle_img(), viewHolder.ivLecturePic);
        // The badge is hidden first so that a recycled row moved to position 3 or beyond does not
        // keep a medal from its earlier position. For example, position 1 sets ic_no2 and shows
        // it, while position 5 leaves it hidden.
        viewHolder.ivAwardShow.setVisibility(View.GONE);
        // The badge follows list position alone, so whichever item comes first in the list gets
        // ic_no1.
        if (position == 0) {
            viewHolder.ivAwardShow.setImageResource(R.drawable.ic_no1);
            viewHolder.ivAwardShow.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            viewHolder.ivAwardShow.setImageResource(R.drawable.ic_no2);
            viewHolder.ivAwardShow.setVisibility(View.VISIBLE);

        } else if (position == 2) {
            viewHolder.ivAwardShow.setImageResource(R.drawable.ic_no3);
            viewHolder.ivAwardShow.setVisibility(View.VISIBLE);

        }
        //点击时将position回调给外部处理
        viewHolder.rlClick.setOnClickListener(new ClickRelativeLayoutSmall.OnClickListener() {
            @Override
            public void onClick() {
                onIntent.onRefresh(position);
            }
        });
        return convertView;
    }


    /**
     * 列表项控件
     */
    class ViewHolder {
        TextView tvLectureTitle, tvSpeaker, tvTime, tvReferee, tvPlayCount;
        ImageView ivLecturePic, ivAwardShow;
        ClickRelativeLayoutSmall rlClick;
    }


    /**
     * Callback for row taps; onRefresh receives the list index of the tapped row.
     */
    public interface OnIntent {
        public void onRefresh(int position);
    }


}
