/*
 * Shows vote options as rows with a number, a title, a percentage bar sized by the option's share
 * of all likes, and a toggle button. voteTotal, the sum of every like_count, is computed by
 * setList or on the first inflate, and getView divides by it for both the percent text and the bar
 * width. Tapping the toggle flips the item's own click flag, so each bind reads the state back
 * from the item and it survives row recycling.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.manager.MessageManager;
import net.quamebex.teenagers.net.result.ArtAppreciateList;

/**
 * 显示投票信息的适配器
 */
public class StubbornineInfoAdapter extends BaseAdapter {
    private List<ArtAppreciateList> list = new ArrayList<ArtAppreciateList>();
    private Context context;
    private MessageManager manager;
    private UserInfo userInfo;
    private int voteTotal = 0;//投票总数
    /**
     * Width in pixels used to scale the bars; a bar at 100% gets width / 1.25 pixels.
     */
    private int width = 0;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     * @param userInfo
     * @param width
     */
    public StubbornineInfoAdapter(Context context, List<ArtAppreciateList> list, UserInfo userInfo, int width) {
        this.context = context;
        this.list = list;
        this.width = width;
        manager = new MessageManager(context);
        this.userInfo = userInfo;
    }

    /**
     * Resets and re-sums the total for the new list; it does not notify the ListView itself.
     */
    public void setList(ArrayList<ArtAppreciateList> list) {
        this.list = list;
        voteTotal = 0;
        for (int i = 0; i < this.list.size(); i++) {
            voteTotal += Integer.parseInt(this.list.get(i).getLike_count());
        }
    }

    @Override
    public int getCount() {
        // The list must be non-null here; there is no empty fallback.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stubbornine_info, null);

            // The total is summed here only while it is zero, on the first inflate; setList also
            // recomputes it for a new list. Every like_count must parse as an int, or
            // NumberFormatException is thrown.
            if (voteTotal == 0) {
                for (int i = 0; i < this.list.size(); i++) {
                    voteTotal += Integer.parseInt(this.list.get(i).getLike_count());
                }
            }

            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvId = (TextView) convertView.findViewById(R.id.tvId);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
            holder.ivVoteSelect = (TextView) convertView.findViewById(R.id.ivVoteSelect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ArtAppreciateList info = list.get(position);
        holder.tvContent.setText(info.getCt_title());
        // Row numbers are 1-based: position 0 shows 1.
        holder.tvId.setText((position + 1) + "");

        // 没有任何投票时按 0 处理，避免除以零
        int likeCount = Integer.parseInt(info.getLike_count());
        // Integer division rounds down: 3 likes out of 8 gives 300 / 8 = 37%, so the shown
        // percentages can sum to less than 100.
        holder.tvProgress.setText((voteTotal == 0 ? 0 : likeCount * 100 / voteTotal) + "%");
        final TextView ivVoteSelect = holder.ivVoteSelect;
        ivVoteSelect.setBackgroundResource(info.isClick() ? R.drawable.ic_vote_selected : R.drawable.ic_vote_not_selected);

        // Positions 0 to 11 cycle through three circle shapes; from position 12 onward every row
        // uses shape_circle3.
        if (position == 0 || position == 3 || position == 6 || position == 9) {
            holder.tvProgress.setBackgroundResource(R.drawable.shape_circle);
        } else if (position == 1 || position == 4 || position == 7 || position == 10) {
            holder.tvProgress.setBackgroundResource(R.drawable.shape_circle2);
        } else {
            holder.tvProgress.setBackgroundResource(R.drawable.shape_circle3);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tvProgress.getLayoutParams();
        // With width 1000 the full bar is (int)(1000 / 1.25) = 800, so 3 likes of 8 gives 800 * 3
        // / 8 = 300 pixels; a zero total gives a zero-width bar.
        params.width = voteTotal == 0 ? 0 : (int) (width / 1.25) * likeCount / voteTotal;
        holder.tvProgress.setLayoutParams(params);
        ivVoteSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the item's flag and this button's background change; voteTotal and the
                // percentages are not updated by a tap.
                if (info.isClick() == false) {
                    ivVoteSelect.setBackgroundResource(R.drawable.ic_vote_selected);
                    info.setClick(true);
                } else {
                    ivVoteSelect.setBackgroundResource(R.drawable.ic_vote_not_selected);
                    info.setClick(false);
                }
            }
        });

        return convertView;
    }

    /**
     * 视图容器
     */
    class ViewHolder {
        TextView tvContent;
        TextView tvId;
        TextView tvProgress;
        TextView ivVoteSelect;
    }
}
