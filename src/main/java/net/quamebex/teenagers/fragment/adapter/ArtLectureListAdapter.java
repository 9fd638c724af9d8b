/*
 * Lists art lectures from ArtAppreciateList entries, one row each with title, speaker, release
 * time, referee text, play count and cover image. The adapter does not handle taps itself. Tapping
 * a row's click area hands the row position to the OnArtLecture callback given at construction,
 * and the caller maps that position back to its own list. A missing author or click value is
 * replaced with a placeholder.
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
 * 艺术讲座列表适配器
 */
public class ArtLectureListAdapter extends BaseAdapter {

    int playOrDownload = 1;
    List<ArtAppreciateList> mListResult = new ArrayList<>();
    Context context;
    private LayoutInflater mInflater;
    UserInfo info;
    /**
     * Receives the position of a tapped row; it is set once in the constructor.
     */
    private OnArtLecture artLecture;
    private boolean isCompeleted;

    /**
     * 构造器
     * @param c 上下文
     * @param result 任务
     * @param info 用户信息
     */
    public ArtLectureListAdapter(Context c, List<ArtAppreciateList> result, UserInfo info, OnArtLecture m_artLecture) {
        this.context = c;
        // The list is kept by reference, so getCount and getView always read the caller's current
        // contents.
        this.mListResult = result;
        this.info = info;
        this.artLecture=m_artLecture;
        // The inflater is created once here and reused by every getView call.
        mInflater = LayoutInflater.from(c);

    }

    /**
     * 实现BaseAdapter的count方法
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

        // This new holder is used only when a row is inflated; for a recycled row, the one stored
        // in the tag replaces it.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_art_lecture, null);
            viewHolder.tvLectureTitle= (TextView) convertView.findViewById(R.id.tvLectureTitle);
            viewHolder.tvSpeaker= (TextView) convertView.findViewById(R.id.tvSpeaker);
            viewHolder.tvTime= (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvReferee= (TextView) convertView.findViewById(R.id.tvReferee);
            viewHolder.tvPlayCount= (TextView) convertView.findViewById(R.id.tvPlayCount);
            viewHolder.ivLecturePic= (ImageView) convertView.findViewById(R.id.ivLecturePic);
            viewHolder.rlClick= (ClickRelativeLayoutSmall) convertView.findViewById(R.id.rlClick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title and release time are shown as returned, with no placeholder.
        viewHolder.tvLectureTitle.setText(mListResult.get(position).getCt_title());//标题
        if (!TextUtils.isEmpty(mListResult.get(position).getAuthor())) {
            viewHolder.tvSpeaker.setText(mListResult.get(position).getAuthor());//演讲人
        } else {
            viewHolder.tvSpeaker.setText("暂无数据");//演讲人
        }
        viewHolder.tvTime.setText(mListResult.get(position).getRelease_time());//发布时间
        // The referee field also shows getAuthor, so it displays the same text as the speaker
        // field, including the same placeholder.
        if (!TextUtils.isEmpty(mListResult.get(position).getAuthor())) {
            viewHolder.tvReferee.setText(mListResult.get(position).getAuthor());//裁判员
        } else {
            viewHolder.tvReferee.setText("暂无数据");//裁判员
        }
        // getClicks is text here; a null or empty value shows 0 rather than the no-data
        // placeholder.
        if (!TextUtils.isEmpty(mListResult.get(position).getClicks())) {
        viewHolder.tvPlayCount.setText(mListResult.get(position).getClicks());//播放量
       } else {
        viewHolder.tvPlayCount.setText("0");//播放量
        }
        ImageUtils.loadImage(mListResult.get(position).getTitle_img(), viewHolder.ivLecturePic);
        //点击时将position回调给外部处理
        viewHolder.rlClick.setOnClickListener(new ClickRelativeLayoutSmall.OnClickListener() {
            @Override
            public void onClick() {
                artLecture.getPosition(position);
            }
        });
        return convertView;
    }

    /**
     * 列表项控件
     */
    class ViewHolder {
        TextView tvLectureTitle,tvSpeaker,tvTime,tvReferee,tvPlayCount;
        ImageView ivLecturePic;
        ClickRelativeLayoutSmall rlClick;

    }


    /**
     * Callback for row taps; getPosition receives the list index, not the item.
     */
    public  interface OnArtLecture{
        public void getPosition(int position);
    }
}
