/*
 * Renders a public-welfare feed. Each row shows a post's user name, avatar, like and comment
 * counts, content and reply time, plus like and comment icons whose images depend on the post's
 * state string. State "2" shows the post as liked and "3" shows it as commented. The like icon
 * toggles, and each click rewrites like_count and state on the shared ProfitInfo, so a later
 * rebind shows the same values. The comment icon opens the leave-message screen for the post and
 * sets state "3". Replies come from a map keyed by row position.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.DancingProfitLeaveActivity;
import net.quamebex.teenagers.fragment.bean.CommentsInfo;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.widget.form.CircleImageView;
import net.quamebex.teenagers.widget.form.ClickImageView;

/**
 * 公益圈
 */
public class ProfitListAdapter extends BaseAdapter {

    Context context;
    /**
     * This field is replaced on every bind that attaches replies, so it only points to the adapter
     * of the last row bound.
     */
    CommentListAdapter adapter;
    List<ProfitInfo> mListResult = new ArrayList<ProfitInfo>();
    // 回复
    private Map<Integer, ArrayList<CommentsInfo>> mListComments = new HashMap<Integer, ArrayList<CommentsInfo>>();
    private LayoutInflater mInflater;

    /**
     * Both collections are kept as given, so the adapter shows whatever the caller later changes
     * in them.
     */
    public ProfitListAdapter(Context context, List<ProfitInfo> listResult, Map<Integer, ArrayList<CommentsInfo>> listComments) {
        this.context = context;
        this.mListResult = listResult;
        this.mListComments = listComments;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mListResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mListResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolderq viewHolder = new ViewHolderq();

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_listview_dance_profit, null);
            // 初始化控件
            viewHolder.civHeadImage = (CircleImageView) convertView
                    .findViewById(R.id.civHeadImage);
            viewHolder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tvUserName);
            viewHolder.tvAgreeNum = (TextView) convertView
                    .findViewById(R.id.tvAgreeNum);
            viewHolder.tvCommentNum = (TextView) convertView
                    .findViewById(R.id.tvCommentNum);

            viewHolder.tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTimeq);
            viewHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            viewHolder.ivAgree = (ClickImageView) convertView
                    .findViewById(R.id.ivAgree);
            viewHolder.ivComments = (ClickImageView) convertView
                    .findViewById(R.id.ivComments);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderq) convertView.getTag();
        }


        // 回复
        if (mListComments.size() == mListResult.size()) {
            // Replies are attached only when the map has as many entries as there are posts, so
            // each position has a key. Otherwise this step is skipped for every row.
            adapter = new CommentListAdapter(context, mListComments.get(position));
            viewHolder.lvComment.setAdapter(adapter);
        }

        // The agree click below writes the new count back into like_count.
        viewHolder.tvUserName.setText(mListResult.get(position).getUser_name());
        // The counts are strings placed directly as text. They must stay integer strings, because
        // the agree click parses them back from the TextView.
        viewHolder.tvAgreeNum.setText(mListResult.get(position).getLike_count());
        viewHolder.tvCommentNum.setText(mListResult.get(position).getComment_count());
        viewHolder.tvContent.setText(mListResult.get(position).getMsg_title());
        viewHolder.tvCommentTime.setText(mListResult.get(position).getReply_date());
        ImageUtils.loadImage(mListResult.get(position).getUser_img(), viewHolder.civHeadImage);
        // 为状态赋值
        final ClickImageView ivAgree = viewHolder.ivAgree;
        // These views are captured as final so the anonymous listeners below can change this row's
        // icons and count after binding.
        final ClickImageView ivComments = viewHolder.ivComments;
        final TextView tvAgreeNum = viewHolder.tvAgreeNum;
        // getState must not be null, because equals is called on its result. Any value other than
        // "2" or "3" leaves both icons plain.
        if (mListResult.get(position).getState().equals("2")) {
            ivAgree.setImageResource(R.drawable.ic_agree_alreadly);
            ivComments.setImageResource(R.drawable.ic_comments);
        } else if (mListResult.get(position).getState().equals("3")){
            ivComments.setImageResource(R.drawable.ic_comments_alreadly);
            ivAgree.setImageResource(R.drawable.ic_agree);
        } else {
            ivAgree.setImageResource(R.drawable.ic_agree);
            ivComments.setImageResource(R.drawable.ic_comments);
        }
        ivAgree.setOnClickListener(new ClickImageView.OnClickListener() {

            @Override
            public void onClick() {
                // Only state "2" counts as agreed, so every other state, "3" included,
                // takes the agree branch. The count is parsed from the TextView and must be an int,
                // e.g. "12" becomes 13.
                if (!mListResult.get(position).getState().equals("2")) {
                    int agreeNum = Integer.parseInt(tvAgreeNum.getText().toString()) + 1;
                    mListResult.get(position).setLike_count(agreeNum + "");
                    // Setting "2" replaces a "3", so after the next rebind the comment icon no
                    // longer shows as commented.
                    mListResult.get(position).setState("2");
                    tvAgreeNum.setText(mListResult.get(position).getLike_count());
                    ivAgree.setImageResource(R.drawable.ic_agree_alreadly);
                } else {
                    // Unliking sets state "1" and subtracts one from the count, e.g. "13" goes
                    // back to "12". A "3" that was replaced earlier is not restored.
                    mListResult.get(position).setState("1");
                    int agreeNum = Integer.parseInt(tvAgreeNum.getText().toString()) - 1;
                    mListResult.get(position).setLike_count(agreeNum + "");
                    tvAgreeNum.setText(mListResult.get(position).getLike_count());
                    ivAgree.setImageResource(R.drawable.ic_agree);
                }

            }
        });
        viewHolder.ivComments.setOnClickListener(new ClickImageView.OnClickListener() {

            @Override
            public void onClick() {
                // The leave-message screen gets the fixed values "9" and "2" and the post's
                // msg_id. State becomes "3" right after the launch, whatever happens on that
                // screen.
                Intent intent = new Intent(context, DancingProfitLeaveActivity.class);
                intent.putExtra("board_id", "9");
                intent.putExtra("board_type", "2");
                intent.putExtra("msg_id", mListResult.get(position).getMsg_id());
                context.startActivity(intent);
                mListResult.get(position).setState("3");
                ivComments.setImageResource(R.drawable.ic_comments_alreadly);

            }
        });

        return convertView;
    }
}
