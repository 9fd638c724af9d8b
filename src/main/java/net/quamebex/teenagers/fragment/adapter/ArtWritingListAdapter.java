/*
 * Lists art articles as rows showing a title and release time, built from ArtAppreciateList
 * entries. The adapter only renders rows. A tap on a row's click area passes the row position to
 * the OnArtWriting callback supplied to the constructor, which decides what happens next.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

/**
 * 艺术文章列表适配器
 */
public class ArtWritingListAdapter extends BaseAdapter {

    int playOrDownload = 1;
    List<ArtAppreciateList> mListResult = new ArrayList<>();
    Context context;
    private LayoutInflater mInflater;
    String path;
    String loaclPath;

    /**
     * Receives tapped positions; it is set only in the constructor.
     */
    private OnArtWriting artWriting;
    private boolean isCompeleted;

    /**
     * 构造器
     *
     * @param c      上下文
     * @param result 任务
     */
    public ArtWritingListAdapter(Context c, List<ArtAppreciateList> result, OnArtWriting m_artwriting) {
        this.context = c;
        // The list is kept by reference, so the count and the rows track the caller's list.
        this.mListResult = result;
        this.artWriting = m_artwriting;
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

        // This holder is discarded for recycled rows, which use the one stored in their tag
        // instead.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_art_writing, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.rlClick = (ClickRelativeLayoutSmall) convertView.findViewById(R.id.rlClick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind with no placeholder, overwriting whatever a recycled
        // row showed before.
        viewHolder.tvTitle.setText(mListResult.get(position).getCt_title());//标题
        viewHolder.tvDate.setText(mListResult.get(position).getRelease_time());//发布时间
        // The listener is rebound on every call with this call's position, so a recycled row never
        // reports its old index.
        viewHolder.rlClick.setOnClickListener(new ClickRelativeLayoutSmall.OnClickListener() {
            @Override
            public void onClick() {
                artWriting.getPosition(position);
            }
        });
        return convertView;
    }


    /**
     * 列表项控件
     */
    class ViewHolder {
        TextView tvTitle, tvDate;
        ClickRelativeLayoutSmall rlClick;
    }


    /**
     * Implemented by the screen that owns the list; getPosition receives the tapped row's index.
     */
    public interface OnArtWriting {
        public void getPosition(int position);
    }


}
